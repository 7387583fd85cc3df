/*
 * Supplies the legacy PowerPoint MIME type through getMimeType to the MimeTypeActivity superclass.
 */
package com.talbeza.android.nflifedocuments;

public class PowerpointActivity extends MimeTypeActivity{

    @Override
    protected String getMimeType() {
        return "application/vnd.ms-powerpoint";
    }

}
