/*
 * Static methods with no state of their own. The preference helpers all share the private
 * MaroufCoffee file, and getTokens copies three of its string keys into GlobalConstants. The rest
 * wrap single framework calls or small conversions, each independent of the others.
 */
package com.torremex.www.maroufcoffee.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Static helpers: preferences (one file), tokens, toasts, numbers, dates, colours and screen size.
 */
public class UtilityHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("MaroufCoffee", Context.MODE_PRIVATE);
    }

    /** Null when the key was never saved. */
    public static String getPref(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void putPref(String key, String value, Context context) {
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getPref right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getIntPref(String key, Context context) {
        // Returns 0 when the key is missing.
        return prefs(context).getInt(key, 0);
    }

    public static void putIntPref(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /** Loads the saved tokens (null when signed out) into GlobalConstants. */
    public static void getTokens(Context context) {
        // Each static is overwritten, so a key missing from the file clears a token already held
        // in memory.
        GlobalConstants.SessionToken = getPref("SessionToken", context);
        GlobalConstants.AccessToken = getPref("AccessToken", context);
        GlobalConstants.TempSessionToken = getPref("TempSessionToken", context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static double round(double value, int places) {
        // BigDecimal.valueOf works from the double's shortest decimal text. So round(2.675, 2)
        // gives 2.68, where working on the binary value would give 2.67.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /** Formats epoch millis (given as text) with pattern in the default zone and locale. */
    public static String convertDate(String millis, String pattern) {
        // Long.parseLong throws NumberFormatException when millis is null or not a whole number.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }

    public static void tintWidget(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void openWhatsAppConversationUsingUri(Context context, String number, String message) {
        // Every non-digit is dropped from the number, e.g. "+962 79-1" becomes "962791", and the
        // message is URL-encoded.
        Uri uri = Uri.parse("https://api.whatsapp.com/send?phone=" + number.replaceAll("[^0-9]", "") + "&text=" + Uri.encode(message));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static int getScreenWidth() {
        // System resources give the whole display's width, not the width of any one window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static Point getDisplayDimensions(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** text with its last occurrence of part in color. */
    public static Spannable colorized(String text, String part, int color) {
        Spannable spannable = new SpannableString(text);
        int i = text.lastIndexOf(part);
        // When part is absent, the text comes back uncoloured.
        if (i >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    public static void ChangeIconColor(ImageView imageView, Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the filter does not tint other views that
        // share the same resource.
        drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(drawable);
    }

    /** Western digits to Arabic-Indic ones, e.g. "11:30" to "١١:٣٠". */
    public static String replaceArabicNumbers(String text) {
        StringBuilder sb = new StringBuilder(text);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (c >= '0' && c <= '9') {
                // Arabic-Indic digits run in order from U+0660, so '7' becomes U+0667.
                sb.setCharAt(i, (char) ('\u0660' + c - '0'));
            }
        }
        return sb.toString();
    }

    public static int generateUniqueId() {
        // Returns a random value from 0 to Integer.MAX_VALUE - 1.
        return new Random().nextInt(Integer.MAX_VALUE);
    }
}
