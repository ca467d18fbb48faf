package org.zalnovio.xbalib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class XBAUtility {
    private static final String TAG = "XBA";

    // ISO 3166 codes of the 27 EU member states.
    private static final Set<String> EU_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE"));

    // The parsers return def for null, empty or unreadable text.
    public static int parseInt(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    public static long parseLong(String str, long def) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    public static float parseFloat(String str, float def) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception ex) {
            return def;
        }
    }

    // Opens the address in a viewer app; when none can open it, the failure is only logged.
    public static void openURLSafely(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            logException(context, ex);
        }
    }

    public static void showAlert(Context context, int titleId, int messageId, int iconId) {
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setIcon(iconId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void logException(Context context, Throwable ex) {
        Log.e(context != null ? context.getPackageName() : TAG, String.valueOf(ex.getMessage()), ex);
    }

    public static void L(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    // Judged from the device's country (its locale), so the check needs no context.
    public static boolean isEUCitizen() {
        return EU_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.US));
    }

    // Android 6.0 (M) does not show a bitmap small icon in notifications reliably, so it is not used there.
    public static boolean isIconBugPresent() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.M;
    }
}
