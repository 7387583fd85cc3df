/*
 * Assembles the ad request URL and answers ad size queries for AdView. buildAdUrl pulls the
 * application token, user profile, location, music tags, user agent, IP address and spot token
 * from AdManager and this class, feeds each value through appendQueryParam into the shared static
 * queryString, then joins that to the server base and clears it. The debug flag kept here gates
 * the logging done in AdManager and in this class.
 */
package com.talbeza.netad;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.GregorianCalendar;

class AdRequestBuilder {

    /**
     * Query string under construction; null means no parameter has been added yet, so the next one
     * starts with "?". It is shared by all calls and emptied only at the end of buildAdUrl.
     */
    private static String queryString = null;
    private static boolean debugLogging = false;

    /**
     * Returns 480 in portrait and 800 for any other orientation answer.
     */
    public static int getAdWidth(Context context) {
        String orientation = AdManager.getOrientation(context);
        if (orientation.equals("portrait")) {
            return 480; 
        } else {
            return 800;
        }
        
    }

    /**
     * Both orientations give a height of 48.
     */
    public static int getAdHeight(Context context) {
        String orientation = AdManager.getOrientation(context);
        if (orientation.equals("portrait")) {
            return 48;
        } else {
            return 48;
        }
    }

    public static String buildAdUrl(Context context, String type, String charset) {
        // These asserts run only when assertions are enabled, so the null checks further down
        // still guard the "f" and "e" parameters.
        assert (type != null && (type.equals("xml") || type.equals("json")));
        assert (charset != null && (charset.equals("UTF-8") || charset.equals("Shift-JIS")));

        String token = AdManager.getApplicationToken(context);
        // Without a token nothing has been appended yet, so returning here leaves queryString
        // untouched.
        if (token == null) {// require meta data
            return null;
        }

        appendQueryParam("v", "1.0");
        appendQueryParam("a", token);

        String keywords = AdManager.getKeywords();
        if (keywords != null)
            appendQueryParam("k", encode(keywords));

        if (type != null)
            appendQueryParam("f", type);

        if (charset != null)
            appendQueryParam("e", charset);

        GregorianCalendar birthday = AdManager.getBirthday();
        // use only when a birthday is set
        if (birthday != null) {
            // Calendar.MONTH counts from zero, hence the + 1: a birthday of year 1980, month 0,
            // day 1 is sent as "19800101".
            appendQueryParam
            ("db", String.format("%04d%02d%02d", 
                                 birthday.get(Calendar.YEAR), 
                                 birthday.get(Calendar.MONTH) + 1, 
                                 birthday.get(Calendar.DAY_OF_MONTH)) );
        }
        Gender gender = AdManager.getGender();
        if (gender != null) {
            // Any gender other than MALE is sent as "f".
            appendQueryParam("dg", 
                             (gender == Gender.MALE) ? "m" : "f");
        }
        String zip = AdManager.getZipCode();
        if (zip != null)
            appendQueryParam("dz", encode(zip));

        // Get GPS and send to server
        Location coords = AdManager.getCoordinates(context);
        if (coords != null) {
            double longitude = coords.getLongitude();
            double latitude = coords.getLatitude();

            appendQueryParam("lo", Double.toString(longitude));
            appendQueryParam("la", Double.toString(latitude));
        }

        // Get music tags and send to server
        String[] musicTags = AdManager.getMusicTag();
        if (musicTags != null) {
            // The tags were already URL-encoded when set, and a null tag became an empty string,
            // which appendQueryParam drops.
            appendQueryParam("ma", musicTags[AdManager.MUSIC_TAG_ARTIST]);
            appendQueryParam("mg", musicTags[AdManager.MUSIC_TAG_GENRE]);
            appendQueryParam("ms", musicTags[AdManager.MUSIC_TAG_SONG_NAME]);
        }

        // Get the user's user-agent and send to server
        String useragent = getUserAgent(context);
        if (useragent != null)
            appendQueryParam("u", useragent);

        // get the IP address of this machine
        String ip = AdManager.getIpAddress();
        if (ip != null)
            appendQueryParam("i", ip.replace("%", "%25")); // an IPv6 scope ("%eth0") must not read as an escape

        // send spot id if there is
        String spotToken = AdManager.getSpotToken(context);
        if (spotToken != null)
            appendQueryParam("s", spotToken);

        // The base URL can be overridden with the netad.server system property; clearing
        // queryString afterwards lets the next request start again with "?".
        String uri = System.getProperty("netad.server", "http://adserver.example") + "/ad/ads";
        if (queryString != null) {
            uri = uri + queryString;
            queryString = null;
        }
        if (isDebugging()) {
            Log.d("NetAd", "uri: " + uri);
        }
        return uri;
    }

    private static void appendQueryParam(String key, String value) {
        // Null or empty values are skipped, so a failed encode() or a missing field simply omits
        // its key. Example: the first kept call gives "?v=1.0" and the next adds "&a=" followed by
        // the token.
        if (value == null || value.length() == 0) {
            return;
        }
        String and = "&";
        if (queryString == null) { // the first parameter
            queryString = new String();
            and = "?";
        }
        queryString += and + key + "=" + value;
    }

    public static void setDebugging(boolean debugging) {
        debugLogging = debugging;
    }

    public static boolean isDebugging() {
        return debugLogging;
    }

    // URL-encode a parameter value with UTF-8; null if that fails
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    // get the URL-encoded user agent of the WebView
    private static String getUserAgent(Context context) {
        // A throwaway WebView is created only to read its default user agent, which is URL-encoded
        // before being returned.
        String useragent = new WebView(context).getSettings().getUserAgentString();
        if (useragent != null) {
            try {
                // encode the useragent with UTF-8
                useragent = URLEncoder.encode(useragent, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // useragent will be null
                useragent = null;
                e.printStackTrace();
            }
        }
        return useragent;
    }

    
}
