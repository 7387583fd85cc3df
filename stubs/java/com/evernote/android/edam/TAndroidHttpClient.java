package com.evernote.android.edam;

/**
 * Stand-in of TAndroidHttpClient, the HTTP transport of the old Evernote client library. The app
 * only names the type (an unused field of EvernoteWrapper); the stand-ins use evernote-api's
 * THttpClient instead.
 */
public class TAndroidHttpClient {
}
