/*
 * Holds one ad's fields and turns them into a view. An ad comes either from a server JSON string
 * via fromJson or from the session cache's embedded banner via fromEmbedded, and the fetcher fills
 * bitmap from imageUrl after parsing. matchesPackage is checked before display. Each create*View
 * method first stores the background colour, because the view constructors read it from this
 * object.
 */
package com.talbeza.netad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告データです。
 *
 */
final class AdData {
	/**
	 * The application package the ad targets, compared with the running app in matchesPackage;
	 * fromJson never leaves it null.
	 */
	private String packageName;
	protected String url;
	protected String imageUrl;
	protected String line1;
	protected String line2;
	protected int backgroundColor;
	protected AdType adType;
	/**
	 * The decoded image, null until the fetcher loads imageUrl, or taken from the cache for an
	 * embedded banner.
	 */
	protected Bitmap bitmap = null;
	
	/**
	 * json形式の情報を引数に受け取り，それをパースした結果をもとにAdDataのインスタンスを作成します。
	 * @param json JSONデータです。
	 * @return AdData型のインスタンスを返します。失敗時はnullです。
	 */
	public static AdData fromJson(String json) {
		if (json == null) { return null; }
	
		// jsonの内容をメンバー変数にセット
		AdType adType = null;
		String url = null;
		String imageUrl = null;
		String line1 = null;
		String line2 = null;
		String pkgName = null;
		try {
			JSONObject jObj = new JSONObject(json);
			// A missing "type" key falls back to "standard", which then requires url, line1 and
			// line2.
			String jsonadType = "standard";
			if (jObj.has("type")) {
				jsonadType = jObj.getString("type");
			}
			if (jsonadType == null) {
				Log.e("NetAd", "Can not get adtype.");
				return null;
			}
			
			try {
				// Matching is case-insensitive through uppercasing, e.g. "banner" becomes
				// AdType.BANNER; a name with no enum constant makes the method return null.
				adType = AdType.valueOf(jsonadType.toUpperCase());
			} catch (IllegalArgumentException ex) {
				Log.e("NetAd", "Unknown adtype.");
				return null;
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				return null;
			}
			
			// Each type needs different keys. getString throws JSONException for an absent key,
			// which is caught below and gives null, so a banner without image_url is rejected
			// while a standard ad may omit it.
			if (adType == AdType.STANDARD) {
				url = jObj.getString("url");
				imageUrl = jObj.has("image_url") ? jObj.getString("image_url") : null;
				line1 = jObj.getString("line1");
				line2 = jObj.getString("line2");
			} else if (adType == AdType.BANNER) {
				url = jObj.getString("url");
				imageUrl = jObj.getString("image_url");
			} else if (adType == AdType.HTML) {
				url = jObj.getString("url");
			} else {
				Log.e("NetAd", "Unknown adtype.");
				return null;
			}
			// application and publisher are required for every type; publisher is read only to
			// validate it and log it.
			pkgName = jObj.getString("application");
			
			String publisher = jObj.getString("publisher");
			
			if (AdRequestBuilder.isDebugging()) {
				Log.d("NetAd", "--JSON contents--");
				Log.d("NetAd", "adtype = " + adType);
				Log.d("NetAd", "application = " + pkgName);
				Log.d("NetAd", "publisher = " + publisher);
				Log.d("NetAd", "url = " + url);
				Log.d("NetAd", "image_url = " + imageUrl);
				Log.d("NetAd", "line1 = " + line1);
				Log.d("NetAd", "line2 = " + line2);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		if (pkgName == null) {
			Log.e("NetAd", "Can not get application name from NetAd.");
			return null;
		}
		
		// AdDataのインスタンスを作成
		AdData result = new AdData();
		result.adType = adType;
		result.packageName = pkgName;
		result.url = url;
		result.imageUrl = imageUrl;
		result.line1 = line1;
		result.line2 = line2;
		return result;
	}
	
	/**
	 * 組み込み広告を読み込みます。
	 * @param context Context
	 * @return AdData
	 */
	public static AdData fromEmbedded(Context context) {
		// Returns null unless a bitmap is cached under "EmbeddedBanner"; the URL entry may be
		// absent, which leaves url null.
		SessionCache cache = SessionCache.getInstance();
		Bitmap bitmap = (Bitmap) cache.getValue("EmbeddedBanner");
		if (bitmap == null) {
			return null;
		}
		String url = (String) cache.getValue("EmbeddedBannerURL");
		AdData result = new AdData();
		result.adType = AdType.BANNER; 
		// Taken from the running application rather than from a server value.
		result.packageName = AdManager.getApplicationPackageName(context);
		result.url = url;
		result.bitmap = bitmap;
		result.imageUrl = null;	// 組み込みなのでリモートから読み込むためのurlはnull
		result.line1 = null;
		result.line2 = null;
		return result;
	}
	
	/**
	 * AdDataのインスタンスからstandard広告用のViewを作成します。
	 *
	 * @param context Context
	 * @param background 背景色
	 * @return View sandard広告用のView
	 */
	public final View createStandardView(Context context, int background) {
		// The colour is stored on this object because StandardAdView reads ad.backgroundColor and
		// paints it in its constructor, so it must be set before the view is built.
		this.backgroundColor = background;
		return new com.talbeza.netad.StandardAdView(context, this);
	}
	
	/**
	 * 自身が保持しているパッケージ名と、引数で渡された Context が指す
	 * パッケージ名とを比較します。
	 * 
	 * @param context Context
	 * @return boolean 両者が一致すればtrue、一致しなければfalse
	 */
	public final boolean matchesPackage(Context context) {
		// Returns false when the package manager name is unavailable or differs, e.g. an ad for
		// "a.b" checked inside "c.d"; the fetcher then does not display the ad.
		String applicationPackageName = AdManager.getApplicationPackageName(context);
		if (applicationPackageName == null) {
			Log.e("NetAd", "Can not get application name from package manager.");
			return false;
		}
		
		if (this.packageName.equals(applicationPackageName)) {
			return true;
		} else {
			Log.e("NetAd", "Unknown package " + applicationPackageName);
			return false;
		}
	}

	/**
	 * AdDataのインスタンスからbanner広告用のViewを作成します。
	 *
	 * @param context 現在のCOntext
	 * @param background 背景色
	 * @return ダウンロード済みの広告画像を表示するViewです。
	 */
	public final View createBannerView(Context context, int background) {
		// Same order as createStandardView: the colour must be set before the view is constructed.
		this.backgroundColor = background;
		return new com.talbeza.netad.ImageAdLayout(context, this);
	}

	/**
	 * AdDataのインスタンスからhtml広告用のViewを作成します。
	 *
	 * @param context コンテキスト
	 * @param background 背景色
	 * @return View html広告用のView
	 */
	public final View createHtmlView(Context context, int background) {
		this.backgroundColor = background;
		return new com.talbeza.netad.AdWebView(context, this);
	}
}
