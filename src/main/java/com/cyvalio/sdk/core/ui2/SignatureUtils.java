/*
 * Hashes a package's signing certificate with a chosen MessageDigest algorithm.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class SignatureUtils {

    /**
     * The digest (algorithm such as "SHA1" or "MD5") of the package's first signing certificate,
     * as upper-case hex; "" when the package or algorithm is unknown.
     */
    public static String getSignature(Context context, String packageName, String algorithm) {
        try {
            // An unknown package throws NameNotFoundException and an unknown algorithm throws
            // NoSuchAlgorithmException; both end in the catch and give "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed; any further signers are not included.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so SHA1 yields 40 characters and MD5 yields
                // 32.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
