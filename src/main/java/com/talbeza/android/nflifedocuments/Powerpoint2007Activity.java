/*
 * Supplies the PowerPoint 2007 presentation MIME type through getMimeType to the MimeTypeActivity
 * superclass.
 */
package com.talbeza.android.nflifedocuments;

public class Powerpoint2007Activity extends MimeTypeActivity{

    @Override
    protected String getMimeType() {
        return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    }

}
