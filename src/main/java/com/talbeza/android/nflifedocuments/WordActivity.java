/*
 * Supplies the legacy Word MIME type through getMimeType to the MimeTypeActivity superclass.
 */
package com.talbeza.android.nflifedocuments;

public class WordActivity extends MimeTypeActivity{
    
    @Override
    protected String getMimeType() {
        return "application/msword";
    }
}
