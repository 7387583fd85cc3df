/*
 * Loads a locale-specific EULA HTML asset, shows it in a non-cancelable dialog, and records
 * acceptance in private shared preferences as the EULA's version number. The version comes from an
 * HTML comment inside the text, so raising that number in the asset makes isAccepted false again
 * until the user agrees anew. The constructor reads the asset and throws if it cannot, and callers
 * treat that as fatal. show keeps the dialog it creates so that dismiss can close it.
 */
package com.talbeza.android.nflifedocuments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talbeza.android.nflifedocuments_pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NFLifeEula {
	private final int mMode = Context.MODE_PRIVATE;
	private final String mName = "NFLifeEulaPref";
	/**
	 * Holds the accepted version: -1 when never stored, 0 after setAccepted(false).
	 */
	private final String mKey = "accepted_version";
	private Context mContext = null;
	//assetsにあるEULA文字列を保持する
	private String mEulaText = null;
	private final String EULA_ASSET_FILE_NAME_JA = "eula_ja.html";
	private final String EULA_ASSET_FILE_NAME_DEFAULT = "eula.html";

	public NFLifeEula(Context c) throws Exception {
		mContext = c;
		mEulaText = loadFileFromAssets();
	}
	
	public boolean isAccepted() {
		//同意のステータスを取得と、バージョンチェックを行う
		int thisVersion;
		SharedPreferences pref;
		boolean result = true;
		if (eula) {
			return result;
		}
		if (mContext == null) {
			result = false;
			return result;
		}
		thisVersion = getEulaVersionNumber(mEulaText);
		try {
			pref = mContext.getSharedPreferences(mName, mMode);
			int acceptedVersion = pref.getInt(mKey, -1);
			// Never-stored (-1) and declined (0) both fail, as does any version other than the
			// asset's; for example, stored 3 against an asset marked 4 returns false.
			if (acceptedVersion <= 0 || thisVersion != acceptedVersion) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	//HTMLからEULAバージョン番号へ変換する
	private int getEulaVersionNumber(String eulastr){
		// Matches the first comment of the form <!-- version: 12, giving 12; with no match, or
		// digits too large for an int, the result stays 0.
		Pattern p = Pattern.compile("<!--\\s*version:\\s*(\\d+)");
		Matcher m = p.matcher(eulastr);
		int version = 0;
		String vstr;
		try {
			if (m.find()) {
				vstr = m.group(1);
				version= Integer.parseInt(vstr);
			}
		} catch(NumberFormatException e) {
			// 無視
		}
		return version;
	}
	public boolean setAccepted(boolean eula) {
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		boolean result = false;
		if (mContext == null) return result;
		try {
			pref = mContext.getSharedPreferences(mName, mMode);
			editor = pref.edit();
			if (eula) {
				// Stores the version of the text that was shown; an asset without a marker stores
				// 0, which isAccepted never counts as accepted.
				editor.putInt(mKey, getEulaVersionNumber(mEulaText));
			} else {
				editor.putInt(mKey, 0);
			}
			editor.commit();
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	private String loadFileFromAssets() throws Exception {
		String text, eulaAssetFileName;
		// Only a Japanese default locale selects the Japanese file; every other language gets the
		// default file.
		if(Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage())){
			eulaAssetFileName = EULA_ASSET_FILE_NAME_JA;
		} else {
			eulaAssetFileName = EULA_ASSET_FILE_NAME_DEFAULT;
		}
		AssetManager as = mContext.getResources().getAssets();
		InputStream is;
		try {
			is = as.open(eulaAssetFileName);
			text = readTextFile(is, "UTF-8");
			is.close();
			return text;
		} catch (Exception e) {
			// Errors are rethrown so the constructor fails rather than holding no text.
			throw e;
		}
	}
	private static String readTextFile(InputStream inStream, String encoding) throws IOException {
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, encoding));
		String str;
		while ((str = reader.readLine()) != null) {
			// readLine strips line terminators, so each line is rejoined with '\n', which leaves a
			// trailing newline.
			buffer.append(str).append('\n');
		}
		reader.close();
		return buffer.toString();
	}
	private AlertDialog mAlertDialog = null;
	public void show(boolean dialogOnDialog, View view, DialogInterface.OnClickListener agree_listener, DialogInterface.OnClickListener disagree_listener) {
		//eulaのダイアログを表示する
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		ScrollView scroller = new ScrollView(mContext);
		scroller.addView(linearLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(3, 3, 3, 3);
		
		TextView tv = new TextView(mContext);
		// LinkMovementMethod makes links in the HTML clickable.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setTextColor(tv.getCurrentTextColor());
		tv.setTextAppearance(mContext, R.style.eula_text);
		CharSequence html = Html.fromHtml(mEulaText);
		tv.setText(html);
		
		linearLayout.addView(tv, layoutParams);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setView(scroller);
		alertDialogBuilder.setTitle(R.string.eula);
		alertDialogBuilder.setPositiveButton(R.string.eula_agree, agree_listener);
		alertDialogBuilder.setNegativeButton(R.string.eula_disagree, disagree_listener);
		alertDialogBuilder.setCancelable(false); //端末の戻るボタンを効かなく
		mAlertDialog = alertDialogBuilder.create();
		// When dialogOnDialog is true and view is non-null, the dialog is tied to that view's
		// window token as an attached-dialog window and lets the input method take focus. The
		// agree and disagree listeners go straight to the buttons.
		if (dialogOnDialog && view != null) { 
			Window window = mAlertDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.token = view.getWindowToken();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
			window.setAttributes(lp);
			window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		mAlertDialog.show(); //showダイアログ
	}
	/**
	 * Returns false if show was never called; otherwise dismisses the last dialog shown.
	 */
	public boolean dismiss() {
		boolean result;
		if (mAlertDialog == null) {
			result = false;
		} else {
			mAlertDialog.dismiss();
			result = true;
		}
		return result;
	}
	private boolean eula = false;
}
