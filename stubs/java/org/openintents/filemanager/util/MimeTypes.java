/*
 * Stand-in for the OpenIntents file manager's MimeTypes, which is not served by a registry: a
 * table from file name extensions to MIME types, filled by MimeTypeParser.
 */
package org.openintents.filemanager.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MimeTypes {
	private final Map<String, String> mMimeTypes = new HashMap<String, String>();

	void put(String extension, String mimeType) {
		mMimeTypes.put(extension.toLowerCase(Locale.ROOT), mimeType);
	}

	/**
	 * The MIME type of the file name's extension (".doc" of "a.DOC"), or null when the name has
	 * none or the table does not know it.
	 */
	public String getMimeType(String filename) {
		int dot = filename.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		return mMimeTypes.get(filename.substring(dot).toLowerCase(Locale.ROOT));
	}
}
