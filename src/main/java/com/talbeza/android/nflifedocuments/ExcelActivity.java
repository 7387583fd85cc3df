/*
 * Supplies the legacy binary Excel MIME type to MimeTypeActivity's launch flow.
 */
package com.talbeza.android.nflifedocuments;

public class ExcelActivity extends MimeTypeActivity {

	@Override
	protected String getMimeType() {
		return "application/vnd.ms-excel";
	}

}
