package com.qapp.appunion.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import adserver.AdServer;

/**
 * Stand-in for the self-operated network's file helpers: downloaded APKs in the app's files, and
 * the packages they hold, asked of the PackageManager.
 */
public class FileUtils {
    /** Where the download of the URL goes; null when there is no URL. */
    public static File getDownloadFile(Context context, String url) {
        return url == null || url.isEmpty() ? null : AdServer.downloadFile(context, url);
    }

    /** The downloaded APK of the URL, or null when there is none. */
    public static File getApkFile(Context context, String url) {
        File file = getDownloadFile(context, url);
        return file != null && file.exists() ? file : null;
    }

    public static boolean isApkValid(Context context, String path) {
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** The package that the APK holds, or null when it is no APK. */
    public static String getApkPackageName(Context context, File apk) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        return info == null ? null : info.packageName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
