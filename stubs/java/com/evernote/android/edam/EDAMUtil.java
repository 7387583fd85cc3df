package com.evernote.android.edam;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in of EDAMUtil from the old Evernote client library for Android: the MD5 hash that
 * Evernote keys a resource's data by.
 */
public class EDAMUtil {

	public static byte[] hash(InputStream in) throws IOException, NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			md5.update(buffer, 0, len);
		}
		return md5.digest();
	}
}
