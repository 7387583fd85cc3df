package com.talbeza.netad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A child class of LinearLayout. Fetches ad from NetAd Ad Server and displays it on NetAd Ad View Flipper.
 */
public class AdView
    extends LinearLayout
{
    /**
     * Refresh rate of the ad (seconds)
     */
    private int requestInterval = 60; // set by the application, not loaded from RES ID
    AdFetcher fetcher;
    private AdData ad = null;

    //backgroud color of the AdView
    private int backgroundColor = 0xFF000000; //default color is black

    //foreground color of the AdView
    private int primaryTextColor = 0xFFFFFFFF;
    private int secondaryTextColor = 0xFF00FF00;

    private int width;
    private int height;

    private boolean enabled = true;
    private int visibility;

    // To manage ad flipping & removing
    private AdViewFlipper adFlipper;

    /**
     * Set to "true" when a fresh ad is requested. Set to "false" when the ad is obtained.
     */
    private boolean requestPending = false;

    /**
     * 
     * Define the Handler to deal with the message posted from thread/executor
     */
    private final Handler refreshHandler = new AdMessageHandler(this);

    /**
     * Default constructor
     * 
     * @param context The android.content.Context context of the calling application
     */
    public AdView(Context context) {
        this(context, null);
    }

    /**
     * 
     * This constructor is used when AdView is inflated from XML Layout.
     * @param context The android.content.Context context of the calling application
     * @param attrs The attribute
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        adFlipper = new AdViewFlipper(context);
        final int adHeight = AdRequestBuilder.getAdHeight(context);
        
        // Add the flipper with width = FILL_PARENT and a fixed height of 48
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                               48);

        addView(adFlipper, params);
    }

    /**
     * Get the background color of AdView. Set it by "^ff000000"
     * <LL><LI>First FF: α channel
     * <LI>Second FF: R
     * <LI>Third FF: G
     * <LI>Fourth FF: B</LL>
     * The first byte of the four specifies transparency.
     * If it is FF there is no change. If it is 00 it is totally transparent.
     * 
     *  Default: Black (FF000000)
     * 
     * @return Returns the background color
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * 
     * Set to "true" when the ad can be displayed.
     * 
     * @return "true" if ad requests are enabled
     */
    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Get the Listener that is set when creating a thread for downloading.
     * 
     * @return Returns the Listener that is set when creating a thread for downloading
     */
    public AdEventListener getOutOfMemoryErrorListener() {
        Object cacheHit = SessionCache.getInstance().getValue("OutOfMemoryErrorListener");
        if (cacheHit == null) {
            return null;
        }

        return (AdEventListener)cacheHit;
    }

    /**
     * The foreground color of the AdView. Set it by "^ff000000".
     * <LL><LI> First FF: α channel
     * <LI> Second FF: R
     * <LI> Third FF: G
     * <LI> Fourth FF: B</LL>
     * The first byte of the four specifies transparency.
     * If it is FF there is no change. If it is 00 it is totally transparent.
     * Not available for XML.
     * 
     * Default: White (FFFFFFFF)
     * 
     * @return Returns the primary text color
     */
    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    /**
     * Get the ad refresh interval.
     * 
     * @return Returns the interval time
     */
    public int getRequestInterval() {
        return requestInterval; // in seconds
    }

    /**
     * The foreground color of the secondary text of AdView. Set it by "^ff000000".
     * <LL><LI> First FF: α channel
     * <LI> Second FF: R
     * <LI> Third FF: G
     * <LI> Fourth FF: B</LL>
     * The first byte of the four specifies transparency.
     * If it is FF there is no change. If it is 00 it is totally transparent.
     * Not available for XML.
     * Default: Green (FF00FF00)
     * 
     * @return Returns the secondary text color
     */
    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }
    @Override
    public int getVisibility() {
        return visibility;
    }

    /**
     * Check whether ad data has been received.
     * 
     * @return "true" If ad data is held
     */
    public boolean hasAd() {
        return (ad != null);
    }

    /**
     * Check whether or not the AdView region is too small.
     * 
     * If the width is less than 320 or the height is less than 48, 
     * it is considered as a small one.
     * 
     * @return Returns "true" if the width is less than 320 or the height 
     * is less than 48. Otherwise, returns "false".
     */
    public boolean isSmallAdArea() {
        if (width < 320 || height < 48) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called after the ad fails to be obtained from the server; the displayed ad is kept.
     */
    public void onFailedToReceiveRefreshedAd() {
    }

    /**
     * Determine the next action after a request for the new ad is completed once.
     */
    public void onFinishRefreshedAd(AdData ad) {
        // reset the flag, indicating no more requestFreshAd() is queued
        requestPending = false;
    }

    /**
     * Should be used when receiving the new ad from ADF.
     * @param ad The received ad data
     */
    public void onReceiveRefreshedAd(AdData ad) {
        if (ad == null) {
            return;
        }

        // update the currently holding ad data
        this.ad = ad;
        View view;
        if(this.ad.adType == AdType.STANDARD) {
            view = this.ad.createStandardView(getContext(), backgroundColor);
        } else if (this.ad.adType == AdType.BANNER) {
            view = this.ad.createBannerView(getContext(), backgroundColor);
        } else if (this.ad.adType == AdType.HTML) {
            view = this.ad.createHtmlView(getContext(), backgroundColor);
        } else {
            return;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                               ViewGroup.LayoutParams.FILL_PARENT);
        adFlipper.showView(view, params);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        requestFreshAd();
    }

    /**
     * Window focus changes are ignored.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    /**
     * This method is called every time the AdView visibility changes.
     * When the visibility is set to <code>VISIBLE</code>, it is 
     * initialized for the ad to be downloaded.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        this.visibility = visibility;
        requestFreshAd();
    }

    /**
     * Remove the displayed ad from the container.
     */
    public void removeAdFromNetAdContainer() {
        // remove the netad image from the netad linear layout
        if (adFlipper != null) {
            adFlipper.removeAllViews();
        }
    }

    /**
     * Request the new ad from ADF again.
     * 
     * @return "true" if a new ad request was started
     */
    public boolean requestFreshAd() {
        if (enabled && visibility == View.VISIBLE && !isSmallAdArea() && !requestPending) {
            // set the flag to prevent this from being called twice with the same
            // threads in the case that the ad request takes time or fails for a 
            // long time causing this method to get executed multiple times
            requestPending = true;

            fetcher = new AdFetcher(getContext(), refreshHandler, this);
            new Thread(fetcher).start();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Set the background color of AdView. Set it by "^ff000000".
     * <LL><LI> First FF: α channel
     * <LI> Second FF: R
     * <LI> Third FF: G
     * <LI> Fourth FF: B</LL>
     * The first byte of the four specifies transparency.
     * If it is FF there is no change. If it is 00 it is totally transparent.
     * Default: Black (FF000000)
     * 
     * @param color Background color
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Store an embedded banner ad and its link URL.
     * 
     * @param bitmap Ad image
     * @param url Link URL of the Ad
     */
    public void setEmbeddedBannerAd(Bitmap bitmap, String url) {
        SessionCache cache = SessionCache.getInstance();
        cache.store("EmbeddedBanner", bitmap);
        cache.store("EmbeddedBannerURL", url);
    }

    /**
     * Enable/disable ADF.
     * @param enabled "true": ad fetch starts when it is displayed, "false": no new ad request is made but existing ad continues to be displayed
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Set the Listener that is used when creating a thread for downloading.
     * 
     * @param listener Listener that is used when creating a thread for downloading
     */
    public void setOutOfMemoryErrorListener(AdEventListener listener) {
        SessionCache.getInstance().store("OutOfMemoryErrorListener", listener);
    }

    /**
     * Not available in XML.
     * 
     * @param color Color other than the background color
     * @return Returns "false" if the color equals the background color, "true" otherwise
     */
    public boolean setPrimaryTextColor(int color) {
        // reject a color equal to the background color
        if (backgroundColor == color) {
            return false;
        }

        primaryTextColor = color;
        return true;
    }

    /**
     * Set the ad refresh interval.
     * 
     * @param interval Time interval (Default: 60. Set second)
     * @return Returns "true" if the time interval is 60 or more, "false" if otherwise
     */
    public boolean setRequestInterval(int interval) {
        // request interval below 1 minutes is not allowed
        if (interval < 60) {
            return false;
        }
        requestInterval = interval;
        return true;
    }

    /**
     * Set the secondary foreground color of AdView. Set it by "^ff000000".
     * <LL><LI> First FF: α channel
     * <LI> Second FF: R
     * <LI> Third FF: G
     * <LI> Fourth FF: B</LL>
     * The first byte of the four specifies transparency.
     * If it is FF there is no change. If it is 00 it is totally transparent.
     * Default: Green (FF00FF00)
     * 
     * @param color Foreground color
     * @return Returns "false" if the background color and the foreground color 
     * are the same. Returns "true" in other cases. Not 
     * available for XML.
     */
    public boolean setSecondaryTextColor(int color) {
        // reject a color equal to the background color
        if (backgroundColor == color) {
            return false;
        }

        secondaryTextColor = color;
        return true;
    }
}
