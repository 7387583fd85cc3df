/*
 * Runs the ad view against a local ad server and checks what each answer puts on screen. A test
 * starts the server with pipe-separated ad lines and points the netad.server property at it. It
 * lays out an AdView, then drives the main looper until the fetched ad has been handled. The
 * session cache and the tokens are reset before each test, and the server and property are cleared
 * after it. The last two tests call the request builder and the JSON parser directly.
 */
package com.talbeza.netad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.talbeza.netad.stub.AdServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * The package the ads must name to be shown in this app.
     */
    private static final String APP = "com.talbeza.android.nflifedocuments_pro";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;

    @Before
    public void setUp() {
        // The cache is a shared singleton, so an ad cached by one test would otherwise show up in
        // the next.
        SessionCache.getInstance().clear();
        AdManager.setApplicationToken("app-token");
        AdManager.setSpotToken("spot-token");
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("netad.server");
    }

    private void startServer(String... ads) throws IOException {
        server = new AdServer(0, ads);
        System.setProperty("netad.server", server.getUrl());
    }

    /**
     * Writes a black PNG that is width by 48 pixels and returns its path, which goes into the ad
     * line as the image.
     */
    private String image(int width) throws IOException {
        File file = tmp.newFile("ad" + width + ".png");
        ImageIO.write(new BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private static AdView layOut(int width) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView view = new AdView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Lets the fetcher thread's answer in: it is handled once the next refresh is set, 60 s on. */
    private static View awaitAd(AdView view) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // This stops once a task is queued more than 30 s ahead, which the 60 s refresh is, or
        // after 500 rounds of 10 ms (about 5 s). The sleep gives the fetcher thread time to post
        // its answer.
        for (int i = 0; i < 500 && looper.getLastScheduledTaskTime().toMillis() < SystemClock.uptimeMillis() + 30000; i++) {
            looper.idle();
            Thread.sleep(10);
        }
        // The view's first child is a ViewFlipper, and the ad on show is its current view.
        return ((ViewFlipper) view.getChildAt(0)).getCurrentView();
    }

    private static void nextRefresh() {
        // Moving the clock on 60 s fires the refresh, so the next ad is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    }

    private static Bitmap bitmapOf(View banner) {
        ImageView image = (ImageView) ((ViewGroup) banner).getChildAt(0);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void adViewShowsTheFetchedBanner() throws Exception {
        // An ad line holds token, type, package, publisher, click URL and then the type's own
        // fields, here the image path.
        startServer("app-token|banner|" + APP + "|Talbeza|http://example.org/buy|" + image(320));
        View shown = awaitAd(layOut(ViewGroup.LayoutParams.MATCH_PARENT));
        assertTrue(shown instanceof ImageAdLayout);
        // The 320 px image comes through at its full width.
        assertEquals(320, bitmapOf(shown).getWidth());
    }

    @Test
    public void eachAdTypeIsShownAndOnlyForThisApp() throws Exception {
        startServer("app-token|standard|" + APP + "|Talbeza|http://example.org/s|" + image(36) + "|Line one|Line two",
                "app-token|html|" + APP + "|Talbeza|http://example.org/h.html",
                "app-token|banner|com.example.other|Talbeza|http://example.org/b|" + image(320));
        AdView view = layOut(ViewGroup.LayoutParams.MATCH_PARENT);
        View standard = awaitAd(view);
        assertTrue(standard instanceof StandardAdView);
        nextRefresh();
        View html = awaitAd(view);
        assertTrue(html instanceof AdWebView);
        assertEquals("http://example.org/h.html", shadowOf((AdWebView) html).getLastLoadedUrl());
        nextRefresh();
        // The third ad names another package, so it is not shown and the HTML ad stays.
        assertSame(html, awaitAd(view));
    }

    @Test
    public void stoppedServerLeavesTheCachedAdOrTheEmbeddedBanner() throws Exception {
        startServer("app-token|banner|" + APP + "|Talbeza|http://example.org/buy|" + image(320));
        AdView view = layOut(ViewGroup.LayoutParams.MATCH_PARENT);
        View fetched = awaitAd(view);
        server.stop();
        nextRefresh();
        View cached = awaitAd(view);
        // With the server down, the refresh shows a new view built from the same cached bitmap.
        assertNotSame(fetched, cached);
        assertSame(bitmapOf(fetched), bitmapOf(cached));

        SessionCache.getInstance().clear();
        Bitmap embedded = Bitmap.createBitmap(200, 48, Bitmap.Config.ARGB_8888);
        // With the cache emptied, the embedded banner is what the next refresh shows.
        view.setEmbeddedBannerAd(embedded, "http://example.org/paid");
        nextRefresh();
        assertSame(embedded, bitmapOf(awaitAd(view)));
    }

    @Test
    public void requestNeedsAnApplicationTokenAndARoomyView() throws Exception {
        String url = AdRequestBuilder.buildAdUrl(RuntimeEnvironment.getApplication(), "json", "UTF-8");
        assertTrue(url, url.startsWith("http://adserver.example/ad/ads?v=1.0&a=app-token&f=json&e=UTF-8&"));
        assertTrue(url, url.endsWith("&s=spot-token"));
        startServer();
        // The test expects a view 319 px wide to start no fetcher.
        AdView narrow = layOut(319);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(319, narrow.getWidth());
        assertNull(narrow.fetcher);
        AdManager.setApplicationToken(null);
        // Without an application token, no request URL is built.
        assertNull(AdRequestBuilder.buildAdUrl(RuntimeEnvironment.getApplication(), "json", "UTF-8"));

        // Keywords, zip code and music tags go out URL-encoded, and the birth month counts from 1.
        AdManager.setApplicationToken("app-token");
        AdManager.setKeywords("news & weather");
        AdManager.setZipCode("100 0001");
        AdManager.setBirthday(1990, Calendar.JANUARY, 15);
        String[] tags = {"A&B", "Rock", "Song"};
        AdManager.setMusicTag(tags);
        tags[2] = "Other";
        // The second call, after the array changed, decides the ms value (Other).
        AdManager.setMusicTag(tags);
        try {
            url = AdRequestBuilder.buildAdUrl(RuntimeEnvironment.getApplication(), "json", "UTF-8");
            // January is 0 in Calendar but goes out as 01, giving 19900115. Spaces and "&" are
            // form-encoded as "+" and "%26".
            assertTrue(url, url.contains("&k=news+%26+weather&") && url.contains("&db=19900115&")
                    && url.contains("&dz=100+0001&") && url.contains("&ma=A%26B&mg=Rock&ms=Other&"));
        } finally {
            AdManager.setKeywords(null);
            AdManager.setZipCode(null);
            AdManager.setBirthday(null);
            // The music tags are reset by reflection, as no setter call here clears them.
            ReflectionHelpers.setStaticField(AdManager.class, "musicTags", null);
        }
    }

    @Test
    public void adJsonNeedsTheKeysOfItsType() {
        String common = "url:'http://example.org/',application:'" + APP + "',publisher:'Talbeza'";
        // A JSON ad with no type is read as standard when line1 and line2 are present.
        assertEquals(AdType.STANDARD, AdData.fromJson("{" + common + ",line1:'a',line2:'b'}").adType);
        // A standard ad missing line2, a banner with no image, an unknown type, and an html ad
        // without an application all give null, as does text that is not JSON.
        assertNull(AdData.fromJson("{type:'standard'," + common + ",line1:'a'}"));
        assertNull(AdData.fromJson("{type:'banner'," + common + "}"));
        assertNull(AdData.fromJson("{type:'video'," + common + "}"));
        assertNull(AdData.fromJson("{type:'html',url:'http://example.org/',publisher:'Talbeza'}"));
        assertNull(AdData.fromJson("no json"));
    }
}
