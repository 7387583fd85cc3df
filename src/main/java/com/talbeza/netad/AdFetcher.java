/*
 * Downloads an ad on a worker thread and hands the results to the handler's thread through a
 * Handler. run fetches the request URL as text, parses it into AdData, downloads its image, caches
 * it under "Ad" and posts message 0. When the fetch fails it posts -1 and then reposts the cached
 * or embedded ad. handleMessage shows an ad that matches this app and schedules message 1 after
 * the view's request interval, which triggers the next request. Cookies carry over between
 * requests through SessionCache.
 */
package com.talbeza.netad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 広告サーバーから広告を取得します。
 *
 */
final class AdFetcher extends DefaultHttpClient implements Runnable {
	private String url;
	private Context context;
	private Handler handler;
	private AdView adView;
	
	/**
	 * Both constants are fixed, so the constructor always asks for "json" in "UTF-8" and run only
	 * takes the JSON branch.
	 */
	private static final Xml.Encoding encoding = Xml.Encoding.UTF_8;
	private static final ContentType contentType = ContentType.JSON;
	
	public AdFetcher(Context context, Handler handler, AdView adView) {
		this.context = context;
		this.handler = handler;
		this.adView = adView;
		this.url = AdRequestBuilder.buildAdUrl(context, contentType == ContentType.JSON ? "json" : contentType == ContentType.XML ? "xml" : "html", encoding == Xml.Encoding.UTF_8 ? "UTF-8" : "Shift-JIS");
	}

	/**
	 * URLに接続しInputStreamを返します。
	 * @param url 接続先URL
	 * @return InputStream
	 */
	private InputStream fetch(String url) {
		SessionCache cache = SessionCache.getInstance();
		CookieStore cookieStore = (CookieStore) cache.getValue("CookieStore");
		HttpGet httpGet = new HttpGet();
		// Browser-compatible cookie handling is set on this client before each request.
		getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		try {
			httpGet.setURI(new URI(url));
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
		// Restores the cookies from an earlier request, so the server sees the same session across
		// fetcher instances.
		if (cookieStore != null) {
			// 前回取得したcookieを再利用
			this.setCookieStore(cookieStore);
		}

		InputStream is = null;
		try {
			HttpResponse response = this.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			if (AdRequestBuilder.isDebugging()) {
				Log.d("NetAd", "http statusCode = " + statusCode);
			}
			// Only a 2xx response returns a stream and saves cookies; any other code or any
			// exception returns null, which callers treat as failure.
			if (200 <= statusCode && statusCode < 300) {
				is = response.getEntity().getContent();
				
				cookieStore = this.getCookieStore();
				cache.store("CookieStore", cookieStore);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}
	
	/**
	 * what = -1 tells handleMessage that the fetch failed, and the refresh finishes with no ad.
	 */
	private void sendFailure() {
		Message msg = new Message();
		msg.what = -1;
		this.handler.sendMessage(msg);
	}

	private String fetchText(String url) {
		String result = null;
		InputStream is = this.fetch(url);
		if (is == null) {
			Log.e("NetAd", "getStringOnWeb: is = null.");
		} else {
			InputStreamReader inputStreamReader = new InputStreamReader(is);
			BufferedReader in = new BufferedReader(inputStreamReader);
			StringBuffer content = new StringBuffer();
			try {
				String line;
				// readLine drops line terminators, so a multi-line body is joined without
				// newlines, which JSON parsing tolerates.
				while ((line = in.readLine()) != null) {
					content.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = content.toString();
		}
		return result;
	}

	/**
	 * 指定したURLから画像を読み込みます。
	 * @param path 画像のURL
	 * @return Bitmap 失敗時はnullです。
	 */
	private Bitmap loadBitmapFromURL(String path) {
		if (path == null) {
			Log.e("NetAd", "loadBitmapFromURL: path = null.");
			return null;
		}
		InputStream is = this.fetch(path);
		if (is == null) {
			Log.e("NetAd", "loadBitmapFromURL: is = null.");
			return null;
		}
		// The wrapper makes skip requests from the decoder consume the full count instead of
		// stopping at a partial network read.
		return BitmapFactory.decodeStream(new SkipFullyInputStream(is));
	}
	
	/**
	 * 別スレッドから送られてきたメッセージを処理します。
	 * @param message Message
	 */
	public final void handleMessage(Message message) {
		try {
			if (message == null) {
				if (AdRequestBuilder.isDebugging()) {
					Log.d("NetAd", "bad argument.");
				}
				return;
			}
			
			if (AdRequestBuilder.isDebugging()) {
				Log.d("NetAd", "Received message: " + message.what);
			}
			
			// Message 0 carries the AdData, which may be null. Only an ad for this app's package
			// is displayed, but the finish callback and the next refresh run either way.
			if (message.what == 0) {
				AdData ad = (AdData) message.obj;
				if (ad != null && ad.matchesPackage(this.context)) {
					adView.onReceiveRefreshedAd(ad);
				}
				
				// 次の repeat のセット
				long interval = adView.getRequestInterval() * 1000;
				Message refreshMsg = this.handler.obtainMessage(1);
				this.handler.sendMessageAtTime(refreshMsg, SystemClock.uptimeMillis()+interval);
				adView.onFinishRefreshedAd(ad);
			} else if (message.what == 1) {
				// A refresh happens only while the view is visible and not flagged as a small
				// area.
				if (adView.getVisibility() == View.VISIBLE && !adView.isSmallAdArea()) {
					adView.requestFreshAd();
				}
			} else if (message.what == -1) {
				adView.onFinishRefreshedAd(null);
			} else {
				Log.e("NetAd", "unknown handle message.");
			}
		} catch (OutOfMemoryError e) {
			SessionCache cache = SessionCache.getInstance();
			cache.getValue("OutOfMemoryErrorListener");
		}
	}
	
	/**
	 * 広告を取得します。
	 */
	@Override
	public final void run() {
		try {
			boolean success = false;
			String text = this.fetchText(this.url);
			// 取得に失敗した場合は下で前回の広告を表示する
			load:
			if (text == null) {
				this.sendFailure();
			} else {
				AdData ad = null;
				if (contentType == ContentType.JSON) {
					ad = AdData.fromJson(text);
				} else if (contentType == ContentType.XML) {
					// XML形式の広告は解析しない
				} else {
					Log.e("NetAd", "Unknown content type.");
					this.sendFailure();
					break load;
				}
				
				if (AdRequestBuilder.isDebugging()) {
					Log.d("NetAd", "Ad loading is "+(ad != null ? "success." : "faile."));
				}
				
				if (ad != null) {
					// imageUrl may be null (a standard ad without image_url, or an HTML ad), and
					// then bitmap stays null.
					ad.bitmap = this.loadBitmapFromURL(ad.imageUrl);
				}
				
				if (AdRequestBuilder.isDebugging()) {
					Log.d("NetAd", "Ad bitmap loading is "+(ad != null && ad.bitmap != null ? "success." : "faile."));
				}
				
				// Any non-null response counts as success even if parsing produced null; the
				// fallback is then skipped and message 0 carries null.
				success = true;
				// store ignores a null value, so a failed parse keeps the previously cached ad.
				SessionCache.getInstance().store("Ad", ad);
				Message adMsg = new Message();
				adMsg.what = 0;
				adMsg.obj = ad;
				this.handler.sendMessage(adMsg);
				
				if (AdRequestBuilder.isDebugging()) {
					Log.d("NetAd", "Sent RECEIVED_AD message.");
				}
			}
			
			// 失敗も、キャッシュされている前の広告が残っているので、そちらを表示させる
			if (!success) {
				// After a fetch failure the last cached ad is reposted, or the embedded banner if
				// none was ever cached; if neither exists, only the -1 message was sent.
				SessionCache cache = SessionCache.getInstance();
				AdData oldAd = (AdData) cache.getValue("Ad");
				if (oldAd == null) {
					oldAd = AdData.fromEmbedded(this.context);
				}
				
				if (oldAd != null) {
					Message adMsg = new Message();
					adMsg.what = 0;
					adMsg.obj = oldAd;
					this.handler.sendMessage(adMsg);
				}
			}
		} catch (OutOfMemoryError e) {
			SessionCache cache = SessionCache.getInstance();
			cache.getValue("OutOfMemoryErrorListener");
		}
	}
}
