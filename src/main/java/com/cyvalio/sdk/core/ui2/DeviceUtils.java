/*
 * Gathers device facts from platform services; the text results are "" rather than null when the
 * service, the SIM or the permission is missing.
 */
package com.cyvalio.sdk.core.ui2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

/**
 * Device facts reported in the DevBase/DevExt request sections.
 */
public class DeviceUtils {

    public static int getCpuCores() {
        // The processors available to the runtime right now, which can be fewer than the device
        // has.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * The SIM operator's MCC+MNC, such as "46000"; "" without a SIM.
     */
    public static String getCarrierId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String id = tm == null ? null : tm.getSimOperator();
        return id == null ? "" : id;
    }

    /**
     * The SSID of the connected Wi-Fi network, "" when unknown or not permitted.
     */
    public static String getWifiName(Context context) {
        // The permission is checked first, so WifiManager is never queried without it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The platform quotes SSIDs that decode as UTF-8, so "\"Home\"" becomes "Home". Every
        // quote is removed, including one inside the name, and a placeholder such as "<unknown
        // ssid>" passes through unchanged.
        return ssid == null ? "" : ssid.replace("\"", "");
    }

    /**
     * Total bytes of the internal data partition.
     */
    public static long getStorageSize(Context context) {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Counts the whole partition in bytes, used space included.
        return statFs.getTotalBytes();
    }
}
