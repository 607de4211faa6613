/*
 * Walks the network interfaces for the one named wlan0 and formats its hardware address; any
 * exception, or no wlan0, gives "".
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when the system does
     * not show it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] address = nif.getHardwareAddress();
                // The system may hide the address and return null; the search then stops with ""
                // without looking at other interfaces.
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Masking with 0xff makes a byte such as -1 print as "ff", not a sign-extended
                    // value; each byte gives two lower-case digits.
                    mac.append(String.format("%02x", b & 0xff));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
