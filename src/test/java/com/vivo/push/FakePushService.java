package com.vivo.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;

import com.vivo.push.sdk.LoggingPushCallback;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the phone's push service app, and commands delivered from it to the app's receiver. */
public final class FakePushService {

    public static final String PKG = "com.example.pushservice";
    /** A self-signed certificate to sign the push service app with. */
    public static final byte[] CERT = Base64.decode("MIIBMjCB3aADAgECAghISwOdw4xN1DANBgkqhkiG9w0BAQsFADAMMQowCAYDVQQDEwF0MCAXDTI2MTIxNjA2MjMwOVoYDzIwNTQwNTAyMDYyMzA5WjAMMQowCAYDVQQDEwF0MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAMDiWJtTJSlbmNRAq2Zwy0DH5IFg7tlTjxHngEUHhauD9e7o5c4NnChUhLa33nY7Gr4p+mLXCC7fLYt8wcBQ4K8CAwEAAaMhMB8wHQYDVR0OBBYEFDmTDGs/L4//hQS84aWsFtEDRp98MA0GCSqGSIb3DQEBCwUAA0EAIAp6Na8kiOtSRvPm+OWlXgZ6voAL2i+SsdPa1/u6JditxWm74DrYhEflM7s5VDqgY58ovDtmFFV1Xq8AFviOKA==", 0);

    private FakePushService() {}

    /** Installs the push service app (answering the push action, empty at run time) and the app's callback. */
    public static void install(Application app, boolean signed, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 1400;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.enabled = enabled;
        if (signed) {
            info.signatures = new Signature[] {new Signature(CERT)};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName(PKG, PKG + ".PushService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(""));
        PushManager.getInstance().initialize(app);
        PushManager.getInstance().setCallback(new LoggingPushCallback());
    }

    /**
     * Broadcasts a command to the app as the push service does. Every key is hidden (empty), so a Bundle keeps one
     * value: a command is read only when that value is its id, and its fields then read that same id (or nothing).
     */
    public static void deliver(Application app, int command) {
        app.sendBroadcast(new Intent("").setPackage(app.getPackageName()).putExtra("", command));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app sent to the push service: the one value each Intent keeps (the last field written). */
    public static List<String> sent(Application app) {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (PKG.equals(i.getPackage())) {
                out.add(String.valueOf(i.getExtras().get("")));
            }
        }
        return out;
    }
}
