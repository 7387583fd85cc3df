/*
 * Supplies the Word 2007 document MIME type through getMimeType to the MimeTypeActivity
 * superclass.
 */
package com.talbeza.android.nflifedocuments;

public class Word2007Activity extends MimeTypeActivity{

    @Override
    protected String getMimeType() {
        return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    }
}
