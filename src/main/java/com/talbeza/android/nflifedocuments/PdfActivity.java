/*
 * Supplies the PDF MIME type through getMimeType to the MimeTypeActivity superclass.
 */
package com.talbeza.android.nflifedocuments;

public class PdfActivity extends MimeTypeActivity {

    @Override
    protected String getMimeType() {
        return "application/pdf";
    }

}
