package com.evernote.client.oauth.android;

/**
 * Stand-in of AuthenticationResult from the old Evernote client library: a finished sign-in
 * (token, note store URL, user id).
 */
public class AuthenticationResult {

	private final String mAuthToken;
	private final String mNoteStoreUrl;
	private final int mUserId;

	public AuthenticationResult(String authToken, String noteStoreUrl, int userId) {
		mAuthToken = authToken;
		mNoteStoreUrl = noteStoreUrl;
		mUserId = userId;
	}

	public String getAuthToken() {
		return mAuthToken;
	}

	public String getNoteStoreUrl() {
		return mNoteStoreUrl;
	}

	public int getUserId() {
		return mUserId;
	}
}
