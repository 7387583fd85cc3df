/*
 * Supplies the plain-text MIME type through getMimeType to the MimeTypeActivity superclass.
 */
package com.talbeza.android.nflifedocuments;

public class TextActivity extends MimeTypeActivity{
    
    @Override
    protected String getMimeType() {
        return "text/plain";
    }
}
