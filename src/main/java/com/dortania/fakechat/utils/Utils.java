package com.dortania.fakechat.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.dortania.fakechat.App;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: values kept in SharedPreferences, bitmap decoding, dates
 * and the call timer. Unset strings read as "" and unset ints as -1.
 */
public class Utils {

    private static final String MY_PP = "myProfilePhoto";
    private static final String BACKGROUND = "background";

    /**
     * True while one of the app's BaseActivity screens is resumed.
     */
    public static boolean isApplicationRunningFront(Context context) {
        return App.isActivityVisible();
    }

    /**
     * Stores the path of the user's own photo, shown on the user's voice rows.
     */
    public static void setMyPP(SharedPreferences sp, String path) {
        sp.edit().putString(MY_PP, path).apply();
    }

    public static String getMyPP(SharedPreferences sp) {
        return sp.getString(MY_PP, "");
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Splits seconds into {minutes, seconds}; minutes are not capped at an hour, so 3725 gives
     * {62, 5}.
     */
    public static int[] splitToComponentTimes(int seconds) {
        return new int[]{seconds / 60, seconds % 60};
    }

    /**
     * Decodes the image file at path, sampled down by a power of two while both sides stay at
     * least the requested size. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String getData(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public static void setData(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Path of the chat wallpaper, or "" for the bundled one.
     */
    public static String getBackground(SharedPreferences sp) {
        return sp.getString(BACKGROUND, "");
    }

    public static void setBackground(SharedPreferences sp, String path) {
        sp.edit().putString(BACKGROUND, path).apply();
    }

    public static void clearBackground(SharedPreferences sp) {
        sp.edit().remove(BACKGROUND).apply();
    }

    /**
     * Formats epoch milliseconds held in a String with a SimpleDateFormat pattern.
     */
    public static String getDate(String milliSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(Long.parseLong(milliSeconds)));
    }

    /**
     * An int from the default SharedPreferences, -1 when unset.
     */
    public static int getSPIntegerValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }
}
