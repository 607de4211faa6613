/*
 * Every query goes through getActiveNetwork, which returns the platform's active NetworkInfo only
 * when that network is connected.
 */
package com.cyvalio.sdk.core.ui2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

/**
 * Connectivity queries. Without ACCESS_NETWORK_STATE every query reports no network.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr == null ? null : conMgr.getActiveNetworkInfo();
        // A network that is still connecting, or no network at all, counts as none: getNetworkType
        // gives null and both checks give false.
        return (info != null && info.isConnected()) ? info : null;
    }

    /**
     * 当前网络类型名（如 "WIFI"、"MOBILE"），无网络时返回 null
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only TYPE_WIFI counts; mobile, ethernet or any other type gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetwork(context) != null;
    }
}
