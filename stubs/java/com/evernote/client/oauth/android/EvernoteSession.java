package com.evernote.client.oauth.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.evernote.client.conn.ApplicationInfo;
import com.evernote.edam.notestore.NoteStore;
import com.evernote.edam.util.EDAMUtil;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import com.evernote.thrift.transport.TTransportException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in of EvernoteSession from the old Evernote client library. The real one signs in through
 * OAuth in a browser; this one asks the service's sign-in step (GET /oauth, answered by the
 * stand-in service com.evernote.standin.StandInService) for a token at once. The sign-in is kept
 * from then on and stored in the SharedPreferences given to completeAuthentication; a session
 * made later reads it back from its SharedPreferences. The service is at "https://" + host unless
 * the system property evernote.url names another base URL.
 */
public class EvernoteSession {

	private static final String KEY_TOKEN = "evernote.authToken";
	private static final String KEY_NOTESTORE_URL = "evernote.noteStoreUrl";
	private static final String KEY_USER_ID = "evernote.userId";

	private final ApplicationInfo mApplicationInfo;
	private AuthenticationResult mAuthenticationResult;

	public EvernoteSession(ApplicationInfo applicationInfo, SharedPreferences prefs, File tempDir) {
		mApplicationInfo = applicationInfo;
		String token = prefs.getString(KEY_TOKEN, null);
		if (token != null) {
			mAuthenticationResult = new AuthenticationResult(token,
					prefs.getString(KEY_NOTESTORE_URL, null), prefs.getInt(KEY_USER_ID, 0));
		}
	}

	/**
	 * Signs in; a failure leaves the session signed out.
	 */
	public void authenticate(Context context) {
		try {
			URL url = new URL(EDAMUtil.getServiceUrl(mApplicationInfo.getEvernoteHost())
					+ "/oauth?oauth_consumer_key=" + URLEncoder.encode(mApplicationInfo.getConsumerKey(), "UTF-8"));
			Map<String, String> answer = new HashMap<String, String>();
			InputStream in = url.openStream();
			for (String pair : new String(in.readAllBytes(), "UTF-8").split("&")) {
				String[] keyValue = pair.split("=", 2);
				answer.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
			}
			in.close();
			mAuthenticationResult = new AuthenticationResult(answer.get("oauth_token"),
					answer.get("edam_noteStoreUrl"), Integer.parseInt(answer.get("edam_userId")));
		} catch (IOException e) {
			Log.e("EvernoteSession", "Sign-in failed: " + e);
		}
	}

	/**
	 * Stores the sign-in, if there is one, and answers whether there is.
	 */
	public boolean completeAuthentication(SharedPreferences prefs) {
		if (mAuthenticationResult != null) {
			prefs.edit().putString(KEY_TOKEN, mAuthenticationResult.getAuthToken())
					.putString(KEY_NOTESTORE_URL, mAuthenticationResult.getNoteStoreUrl())
					.putInt(KEY_USER_ID, mAuthenticationResult.getUserId()).commit();
		}
		return mAuthenticationResult != null;
	}

	public boolean isLoggedIn() {
		return mAuthenticationResult != null;
	}

	public void logOut(SharedPreferences prefs) {
		mAuthenticationResult = null;
		prefs.edit().remove(KEY_TOKEN).remove(KEY_NOTESTORE_URL).remove(KEY_USER_ID).commit();
	}

	public String getAuthToken() {
		return mAuthenticationResult == null ? null : mAuthenticationResult.getAuthToken();
	}

	public AuthenticationResult getAuthenticationResult() {
		return mAuthenticationResult;
	}

	public NoteStore.Client createNoteStore() throws TTransportException {
		THttpClient http = new THttpClient(mAuthenticationResult.getNoteStoreUrl());
		http.setCustomHeader("User-Agent", mApplicationInfo.getUserAgent());
		return new NoteStore.Client(new TBinaryProtocol(http));
	}
}
