package com.talbeza.netad;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.GregorianCalendar;

/**
 * This class manages general properties of AdManager.
 */
public class AdManager {

    /**
     * Application token of NetAd Ad Server.
     */
    private static String applicationToken = null;

    private static String spotToken = null;

    private static String applicationPackageName = null;

    /**
     * True - allows sending your location to NetAd Ad Server. 
     * False - prohibits it. "True" by default.
     * 
     * To allow sending your location to NetAd Ad Server, 
     * true = setAllowUseOfLocation(true); false = setAllowUseOfLocation(false);
     */
    private static boolean allowUseOfLocation = true;

    public static final String TEST_EMULATOR = "emulator";

    private static String testAction = "url";

    private static String zipCode = null;

    /**
     * Year, month and date of your date of birth.
     * 
     * To provide the birth date of a customer, use the GregorianCalendar.
     * For example: setBirthday(new GregorianCalendar(1980, 0, 1, 0, 0, 0));
     */
    private static GregorianCalendar birthday = null;

    /**
     * Your gender.
     * 
     * To provide the gender of a customer:<br />
     * setGender(Gender.MALE);
     */
    private static Gender gender = null;

    public static final String SDK_VERSION = "1.0";

    public static final String SDK_VERSION_DATE = "version-date";

    /**
     * Initialize and get the application token of NetAd Ad Server.
     *
     * Example: read the value of the meta-data tag "NETAD_APPLICATION_TOKEN"
     * <br />
     * <code>
     *  AndroidManifest.xml<br />
     *  &lt;meta-data android:name="NETAD_APPLICATION_TOKEN"<br/>
     *        android:value="[YOUR_TOKEN]"/&gt;<br/>
     * </code>
     *
     * @param context The android.content.Context context of the calling application
     * @return Returns the application token
     *
     */
    public static String getApplicationToken(Context context) {
        if (applicationToken != null) {
            return applicationToken;
        }
        applicationToken = getMetaDataString(context,"NETAD_APPLICATION_TOKEN");
        if (AdRequestBuilder.isDebugging()) {
            Log.d("NetAd", "ApplicationToken = " + applicationToken);
        }
        return applicationToken;
    }

    /**
     * Returns the year, month and date of the date of birth.
     * 
     * @return Returns the date of birth
     */
    public static GregorianCalendar getBirthday() {
        return birthday;
    }

    /**
     * Get the latitude and longitude of the current location.
     * setAllowUseOfLocation(true) must be in effect or this method does not work.
     * In addition, this application must have the 
     * ACCESS_FINE_LOCATION permission and the device must have the GPS function.
     * 
     * To request the permission, add the following lines to android-manifest.
     * Example:
     * <code>
     * &lt;uses-permission
     * android:name="android.permission.ACCESS_FINE_LOCATION" /&gt
     * </code>
     * 
     * @param context The android.content.Context context of the calling application
     * @return Returns the location, null if an error occurred
     */
    public static Location getCoordinates(Context context) {
        // If the application wants to prohibit the access to current location
        if (context == null) {
            return null;
        } else if (!allowUseOfLocation) {
            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "UseLocation = false");
            }
            return null;
        }

        // If the application does not have the ACCESS_FINE_LOCATION permission
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_DENIED) {

            // Set the "allowUseOfLocation" variable to "false" not to check the permission again.
            // If this method is called once again, the check 
            // of access permission will be skipped to save processing time.
            allowUseOfLocation = false;
            return null;
        }

        LocationManager manager = (LocationManager)context.
                getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }

        // Use the last known GPS location
        try {

            return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        } catch (SecurityException ex) {

            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "Does not have ACCESS_FINE_LOCATION permission");
            }

            // Set the "allowUseOfLocation" variable to "false" not to check the permission again.
            // If this method is called once again, the check of 
            // access permission will be skipped to save processing time.
            allowUseOfLocation = false;

            return null;
        }
    }

    /**
     * Get the gender.
     * 
     * @return Returns the gender
     */
    public static Gender getGender() {
        return gender;
    }

    /**
     * Get the IP address of the device.
     * 
     * @return Returns the IP address of the device
     */
    public static String getIpAddress() {
        // Get the IP address of the device
        Enumeration<NetworkInterface> interfaces = null;
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            Log.e("NetAd", "can not get etwork interfaces: " + e.getMessage());
            return null;
        }

        if (interfaces != null) { 
            while (interfaces.hasMoreElements()) {
                NetworkInterface nif = interfaces.nextElement();
                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    String ip = address.getHostAddress();
                    if (ip != null && !ip.equals("0.0.0.0") && !address.isLoopbackAddress()) {
                        return ip;
                    }
                }
            }
        } else {
            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "Not found interfaces.");
            }
            return null;
        }
        return null;
    }

    /**
     * Get the keywords attached to Ad.
     * 
     * @return Returns the keywords
     */
    public static String getKeywords() {
        return keywords;
    }

    /**
     * Get the URL-encoded music tags.
     * 
     * @return Returns the music tags, or null if none are set
     */
    public static String[] getMusicTag() {
        return musicTags;
    }

    /**
     * List of Tags for Ad
     */
    private static String[] musicTags = null;

    /**
     * Index of an array for the artist tag of a song
     */
    public static final int MUSIC_TAG_ARTIST = 0;

    /**
     * Index of an array for the genre tag of a song
     */
    public static final int MUSIC_TAG_GENRE = 1;

    /**
     * Index of an array for the song name tag
     */
    public static final int MUSIC_TAG_SONG_NAME = 2;

    /**
     * Size of an array for music tags
     */
    public static final int MUSIC_TAG_MAX = 3;

    /**
     * The keywords attached to an ad request, sent under the key "k".
     */
    private static String keywords = null;

    /**
     * The Context must have the manifest configured prior to the invocation of 
     * this private method to fetch the metadata of the manifest.
     * (Example)<br/>
     * &lt;manifest xmlns:android="http://schemas.android.com/apk/res/android"&gt;<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;application&gt;<br/>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/application&gt;<br/>
     * &lt;/manifest&gt;
     * @param context The android.content.Context context of the calling application
     * @param target The value corresponding to the meta-data, which should be 
     * fetched from the manifest
     * @return Returns the set value
     */
    private static String getMetaDataString(Context context, String target) {
        String metaDataValue = null;
        if (context != null) {
            String strApplicationPackageName = getApplicationPackageName(context);
            if (strApplicationPackageName != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo info = null;
                    try {
                        info = packageManager.
                                getApplicationInfo(strApplicationPackageName, 
                                        PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        return metaDataValue;
                    }
                    if (info.metaData != null) {
                        metaDataValue = info.metaData.getString(target);
                    }
                }
            }
        }
        return metaDataValue;
    }

    /**
     * Initialize the application package name.
     * 
     * @param context The android.content.Context context of the calling application
     * @return unique string of the application field
     */
    public static String getApplicationPackageName(Context context) {
        if (context == null) {
            return null;
        }
        if (applicationPackageName != null) {
            return applicationPackageName;
        }
        ApplicationInfo appInfo = context.getApplicationInfo();
        if (appInfo != null) {
            applicationPackageName = appInfo.packageName;
            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "ApplicationPackageName = " + applicationPackageName);
            }
            return applicationPackageName;
        }
        return null;
    }

    /**
     * Get the current device orientation.
     * 
     * @param context The android.content.Context context of the calling application
     * @return "landscape" when the device is horizontally aligned, "portrait" when vertically aligned, 
     * null when the context cannot be specified
     */
    public static String getOrientation(Context context) {
        if (context == null) {
            return null; // If the context cannot be specified
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return null; // If the context cannot be specified
        }

        Configuration config = resources.getConfiguration();
        if (config == null) {
            return null;
        }

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "Orientation is landscape");
            }
            return "landscape";
        } else {
            if (AdRequestBuilder.isDebugging()) {
                Log.d("NetAd", "Orientation is portrait");
            }
            return "portrait";
        }
    }

    /**
     * Initialize and get the spot token of NetAd Ad Server.
     * 
     * @param context The android.content.Context context of the calling application
     * @return Returns the value of the spot token
     */
     public static String getSpotToken(Context context) {
         if (spotToken != null) {
              return spotToken;
         }
         spotToken = getMetaDataString(context, "NETAD_SPOT_TOKEN");
         if (AdRequestBuilder.isDebugging()) {
              Log.d("NetAd", "SpotToken = " + spotToken);
         }
         return spotToken;
     }

    /**
     * Get the test category for test ad.
     * 
     * @return This method always returns "url"
     */
    public static String getTestAction() {
        return testAction;
    }

    /**
     * Get the zip code.
     *
     * @return Returns the zip code
     */
    public static String getZipCode() {
        return zipCode;
    }

    /**
     * This method always returns true.
     */
    public static boolean isTestDevice(Context context) {
        return true;
    }

    /**
     * To allow the application to access location, set true.
     * 
     * @param enable Set "true" to allow application to send location data
     */
    public static void setAllowUseOfLocation(boolean enable) {
        allowUseOfLocation = enable;
    }

    /**
     * Set the application token of NetAd Ad Server manually.
     */
    public static void setApplicationToken(String token) {
        applicationToken = token;
    }

    /**
     * Set the user&#39;s birth date.
     * 
     * This parameter is optional.
     * 
     * @param year Calendar.YEAR
     * @param month Calendar.MONTH
     * @param dayOfMonth Calendar.DAY_OF_MONTH
     */
    public static void setBirthday(int year, int month, int dayOfMonth) {
        birthday = new GregorianCalendar(year, month, dayOfMonth);
    }

    /**
     * Set the user&#39;s birth date.
     * 
     * This parameter is optional.
     * 
     * @param birthday Your birth date. You can use setBirthday(int, int, int)
     */
    public static void setBirthday(GregorianCalendar birthday) {
        AdManager.birthday = birthday;
    }

    public static void setDebuggable(boolean debuggable) {
        AdRequestBuilder.setDebugging(debuggable);
    }

    /**
     * Set the gender of the user.
     * 
     * This parameter is optional.
     * 
     * @param gender Enter the gender (Gender.MALE or Gender.FEMALE)
     */
    public static void setGender(Gender gender) {
        AdManager.gender = gender;
    }

    /**
     * These keywords are applied to all the ads.
     * 
     * @param keywords Keywords you plan to use
     */
    public static void setKeywords(String keywords) {
        AdManager.keywords = keywords;
    }

    /**
     * Set the Tags of songs played by this application for NetAd Ad Server.
     * 
     * You do not need to encode tags; they are URL-encoded with UTF-8 here.
     * 
     * The array must hold exactly three tags, in this order:<br />
     * 1. Artist Name<br />
     * 2. Genre<br />
     * 3. Song Name<br />
     * 
     * @param tags Music Tags
     * @return Return true if the input was successfully completed
     */
    public static boolean setMusicTag(String[] tags) {
        // Return if a NULL or an array of the wrong size is given
        if (tags == null || tags.length != MUSIC_TAG_MAX) {
            return false;
        }

        // Encode a copy of the tags, so the caller's array stays as given
        tags = tags.clone();
        for (int i = 0; i < tags.length; ++i) {
            // Replace NULL with an empty string
            if (tags[i] == null) {
                tags[i] = "";
            } else {
                // encode the tags in UTF-8
                try {
                    tags[i] = URLEncoder.encode(tags[i], "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        musicTags = tags;
        return true;
    }

    /**
     * Set your spot token of NetAd Ad Server.
     */
    public static void setSpotToken(String token) {
        spotToken = token;
    }

    /**
     * Resets the test action to "url" when null is given; other values are ignored.
     */
    public static void setTestAction(String action) {
        if (action == null) {
            testAction = "url"; // Apply the system default setting
        }
    }

    /**
     * This method does nothing.
     */
    public static void setTestDevices(String[] pTestDeviceIds) {
        // nothing to do any more
    }

    /**
     * Set the user&#39;s zip code.
     * 
     * This parameter is optional.
     * 
     * @param zipCode The zip code
     */
    public static void setZipCode(String zipCode) {
        AdManager.zipCode = zipCode;
    }
}
