package com.evernote.edam.util;

import com.evernote.edam.userstore.UserStore;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.transport.THttpClient;
import com.evernote.thrift.transport.TTransportException;

/**
 * Stand-in of EDAMUtil from the old Evernote client library: opens the user store over
 * evernote-api's THttpClient. The service is at "https://" + host unless the system property
 * evernote.url names another base URL (e.g. http://127.0.0.1:PORT of the stand-in service).
 */
public class EDAMUtil {

	public static String getServiceUrl(String host) {
		return System.getProperty("evernote.url", "https://" + host);
	}

	public static UserStore.Client getUserStoreClient(String host, String userAgent) throws TTransportException {
		THttpClient http = new THttpClient(getServiceUrl(host) + "/edam/user");
		http.setCustomHeader("User-Agent", userAgent);
		return new UserStore.Client(new TBinaryProtocol(http));
	}
}
