package com.evernote.client.conn;

/**
 * Stand-in of ApplicationInfo from the old Evernote client library: the app's consumer key, the
 * service's host and the app's name and version. Only the members the app and the other
 * stand-ins call.
 */
public class ApplicationInfo {

	private final String mConsumerKey;
	private final String mEvernoteHost;
	private final String mUserAgent;

	public ApplicationInfo(String consumerKey, String consumerSecret, String evernoteHost,
			String appName, String appVersion) {
		mConsumerKey = consumerKey;
		mEvernoteHost = evernoteHost;
		mUserAgent = appName + " " + appVersion;
	}

	public String getConsumerKey() {
		return mConsumerKey;
	}

	public String getEvernoteHost() {
		return mEvernoteHost;
	}

	public String getUserAgent() {
		return mUserAgent;
	}
}
