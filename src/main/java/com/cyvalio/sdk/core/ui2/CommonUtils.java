/*
 * Static helpers with no shared state for hex and MD5 encoding, amount checks, device checks
 * (network name, installed or system packages, su availability) and immersive window flags. Most
 * of them catch their exceptions and return a fallback instead of throwing.
 */
package com.cyvalio.sdk.core.ui2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.core.log.Logger2;

import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * hex 转字符串
     */
    public static String hexToString(String str) {
        // newStr starts as the input, so any failure returns the hex text unchanged. For example,
        // null or empty input makes hexToBytes return null, new String throws, and the input comes
        // back.
        String newStr = str;
        try {
            byte[] src=hexToBytes(str);
            newStr = new String(src);
        } catch (Exception e) {
            Logger2.logFormat("hex encode exception：%s ", str);
        }
        return newStr;
    }

    /**
     * 判断字符串是否为指定金额，正则表达式：保留2位小数点且整数部分不能以0开头
     */
    public static boolean isValidAmount(String amount) {
        if (null == amount || "".equals(amount)) return false;
        // Rejects a leading zero unless it is followed by a nonzero fraction. "12.34" and "0.05"
        // match, while "0", "0.00", "012" and "1.234" do not.
        Pattern p = Pattern.compile("^(?!0(\\d|\\.0+$|$))\\d+(\\.\\d{1,2})?$");
        Matcher m = p.matcher(amount);
        return m.matches();
    }

    /**
     * 字符串转十六进制字节数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (null == hexString || hexString.equals("")) return null;
        // Upper-casing lets lowercase digits match the uppercase table in hexCharValue.
        hexString = hexString.toUpperCase();
        // For odd-length input the last character is dropped: "ABC" yields one byte, 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();

        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // High nibble shifted left and combined with the low nibble: "7F" gives 7<<4 | 15 =
            // 0x7F.
            d[i] = (byte) (hexCharValue(hexChars[pos]) <<4 | hexCharValue(hexChars[pos + 1]));
        }
        return d;
    }

    public static byte hexCharValue(char ch) {
        // The character's index in the table is its nibble value, so 'A' gives 10.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * md5 加密并使用base64编码
     * @param payload 数据
     */
    public static String md5Base64(String payload) {
        // Null returns "", and any other failure returns the payload unchanged.
        if (null == payload) return "";
        String transformed = payload;
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(payload.getBytes("utf-8"));
            // Base64.DEFAULT appends a line break, so the 16-byte digest becomes 24 characters
            // plus a newline.
            transformed = new String(Base64.encode(bytes, Base64.DEFAULT),"utf-8");
        } catch (Exception e) {
            Logger2.log("md5 encode exception");
        }
        return transformed;
    }

    /**
     * MD5加密,不可逆，转成十六进制字符串
     */
    public static String md5Hex(byte[] payload) {
        StringBuffer hexValue = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(payload);
            byte[] md5Byte = digest.digest();

            int digestInt;
            for (int i = 0; i < md5Byte.length; i++) {
                digestInt = md5Byte[i] & 0xff;
                // Pads single-digit bytes, so 0x0a becomes "0a" and a successful run always gives
                // 32 lowercase characters. If MD5 is unavailable, the result is empty.
                if (Integer.toHexString(digestInt).length() == 1) {
                    hexValue.append("0").append(Integer.toHexString(digestInt));
                } else {
                    hexValue.append(Integer.toHexString(digestInt));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hexValue.toString();
    }

    /**
     * 获取手机网络接入点名称，无权限或无网络时返回 null
     */
    public static String getNetworkName(Context mContext) {
        ConnectivityManager conMgr = null;
        // Without ACCESS_NETWORK_STATE, conMgr stays null and the method returns null, the same as
        // having no network.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo netInfo = conMgr == null ? null : conMgr.getActiveNetworkInfo();
        if (netInfo == null) {
            return null;
        }
        String network = netInfo.getExtraInfo();
        // Falls back to the type name, such as "WIFI" or "MOBILE", when there is no extra info.
        if (network == null || network.length() <= 0) {
            network = netInfo.getTypeName();
        }
        return network;
    }
    /**
     * 沉浸式
     */
    public static void setImmersiveMode(Window window) {
        // Hides the status and navigation bars and lays content out beneath them. With the sticky
        // flag, a swipe shows the bars only for a while.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    /**
     * 检查手机上是否安装了指定的软件
     */
    public static boolean hasInstalledPackage(ArrayList<String> pkgLis,Context context) {
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        // The loops do not stop at the first match. The result is true if any listed name is
        // installed; an empty list gives false.
        List<PackageInfo> lis = pm.getInstalledPackages(0);
        for (PackageInfo pi : lis) {
            for (String pkgName : pkgLis) {
                if (pkgName.equals(pi.applicationInfo.packageName)) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    /**
     * 检查手机上是否安装了指定的系统软件
     */
    public static boolean hasSystemPackage(ArrayList<String> pkgLis,Context context) {
        PackageManager pm = context.getPackageManager();
        boolean flag = false;
        List<PackageInfo> lis = pm.getInstalledPackages(0);
        for (PackageInfo pi : lis) {
            for (String pkgName : pkgLis) {
                if (pkgName.equals(pi.applicationInfo.packageName)) {
                    // A name counts only if FLAG_SYSTEM is set, so a user-installed package with
                    // that name does not match.
                    if ((pi.applicationInfo.flags & pi.applicationInfo.FLAG_SYSTEM) != 0){
                        flag = true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * 检查手机是否root
     */
    public static boolean isRooted() {
        boolean root = false;
        DataOutputStream os = null;
        Process process = null;
        try {
            // exec throws when no su binary can be started, which leaves root false. If su starts,
            // "exit" ends it and the device counts as rooted whatever the exit code.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
            root = true;
        } catch (Exception e) {

        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {

            }
        }
        return root;
    }
}
