package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

/** Client facts added to reports, and the push service's verifying key. */
public final class ClientInfoUtils {

    private ClientInfoUtils() {}

    /** The client app's version code, added to every report; null when the app is not installed. */
    public static String getClientInfo(Context context, String pkg) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(pkg, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The public key of the certificate the push service app is signed with. */
    public static PublicKey getVerifyKey(Context context) {
        String pkg = PackageUtils.getServicePackageName(context);
        if (pkg == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            return CertificateFactory.getInstance(StringDecoder._se_v1("").intern())
                    .generateCertificate(new ByteArrayInputStream(signatures[0].toByteArray())).getPublicKey();
        } catch (Exception e) {
            PushLog.logException(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return null;
        }
    }
}
