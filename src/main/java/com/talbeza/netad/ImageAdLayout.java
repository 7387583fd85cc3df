/*
 * Fills its area with the ad bitmap over the ad's background color, and opens the ad's link in a
 * viewing activity when touched.
 */
package com.talbeza.netad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

final class ImageAdLayout extends FrameLayout {
    private int color;
    private String url;
    private ImageView imageView;
    private Context context;
    public ImageAdLayout(Context context, AdData ad) {
        super(context);
        this.context = context;
        color = ad.backgroundColor;
        url = ad.url;
        setBackgroundColor(color);
        
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                                               ViewGroup.LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        imageView = new ImageView(context);
        imageView.setImageBitmap(ad.bitmap);
        // FIT_CENTER scales the whole bitmap to fit while keeping its aspect ratio, leaving the
        // background color around it.
        imageView.setScaleType(ScaleType.FIT_CENTER);
        this.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                                                             ViewGroup.LayoutParams.FILL_PARENT));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // The link opens on ACTION_DOWN, so a touch starts it without waiting for the finger to
        // lift.
        case MotionEvent.ACTION_DOWN:
            if (url != null) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
            break;
        default:
            break;
        }
        // Returning true consumes every touch event, even when there is no link, so views beneath
        // never receive them.
        return true;
    }
}
