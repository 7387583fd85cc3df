/*
 * Supplies the Office Open XML spreadsheet MIME type to the shared MimeTypeActivity launch flow.
 */
package com.talbeza.android.nflifedocuments;

public class Excel2007Activity extends MimeTypeActivity {

	@Override
	protected String getMimeType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	}

}
