/*
 * Stand-in for the vendor's APK signature check (com.mm.logic.utility.SignCheck). It does the check
 * for real: it reads the signing certificates of the running package through PackageManager and
 * compares their SHA-256 fingerprints with the publisher's release certificate. That certificate is
 * not part of these sources, so EXPECTED_SHA256 holds a fingerprint no certificate made here has:
 * every build made here is refused, as a re-signed build is.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignCheck {

    private static final String EXPECTED_SHA256 =
            "00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00:00";

    private final Context context;

    public SignCheck(Context context) {
        this.context = context;
    }

    /** True only when a signing certificate of this package has the expected fingerprint. */
    public boolean check() {
        Signature[] signatures;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo != null) {
                signatures = signingInfo.hasMultipleSigners()
                        ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            } else {
                signatures = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
        if (signatures == null) {
            return false;
        }
        for (Signature s : signatures) {
            if (s != null && EXPECTED_SHA256.equalsIgnoreCase(fingerprint(s.toByteArray()))) {
                return true;
            }
        }
        return false;
    }

    private static String fingerprint(byte[] cert) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(cert);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
