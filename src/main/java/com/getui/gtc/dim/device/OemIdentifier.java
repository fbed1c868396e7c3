/*
 * Chooses one strategy per process for reading a device identifier supplied by the handset maker,
 * and exposes it through the static isAvailable and getId helpers. A static initializer matches
 * the upper-cased Build.MANUFACTURER against a table of encoded names and maps a match to one
 * IdProvider, which either binds to a vendor service and performs a raw Binder transaction, calls
 * a vendor class through reflection, or queries a content provider. Callers are expected to check
 * isPresent, then isEnabled (which performs the bind for the binding variants), then readId. getId
 * reads only once appContext is set and initialized is true. Each provider family caches its first
 * non-empty id in a static field and returns it on later calls.
 */
package com.getui.gtc.dim.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * OEM ID 提供者
 */
public class OemIdentifier {

    /**
     * Fixed at class load; it stays null when the manufacturer matched no table entry, and then
     * isAvailable returns false and getId returns null.
     */
    static final IdProvider provider;
    public static ThreadPoolExecutor executor;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile OemIdentifier instance;

    static {
        // Pick the provider by device manufacturer
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        int index = -1;
        // The hash selects a candidate cheaply, and the equals call rejects any other name that
        // happens to share that hash; an unmatched name leaves index at -1.
        switch (manufacturer.hashCode()) {
            case -2053026509:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case -1712043046:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case -1706170181:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case -1134767290:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 89198:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 2018896:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 2255112:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 2432928:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 2634924:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 68924490:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 73239724:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 77852109:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 1670208650:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 1972178256:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 2141820391:
                if (manufacturer.equals(StringDecoder._se_v1("").intern())) {
                    index = 14;
                }
                break;
            default:
                break;
        }
        // Several indexes share one strategy (for example 0 and 4 both get BasicBindingProvider),
        // and index -1 reaches the default branch, leaving the provider null.
        IdProvider p;
        switch (index) {
            case 0:
            case 4:
                p = new BasicBindingProvider();
                break;
            case 1:
                p = new PlainBindingProvider();
                break;
            case 2:
            case 3:
            case 11:
                p = new ReflectionIdProvider();
                break;
            case 5:
                p = new ExtraBindingProvider();
                break;
            case 6:
            case 8:
                p = new ProviderIdProvider();
                break;
            case 7:
                p = new SignatureHashProvider();
                break;
            case 9:
            case 13:
            case 14:
                p = new ActionBindingProvider();
                break;
            case 10:
                p = new CursorIdProvider();
                break;
            case 12:
                p = new AltBindingProvider();
                break;
            default:
                p = null;
                break;
        }
        provider = p;
    }

    /**
     * Gate for getId: while false, getId returns null even when a provider and context exist.
     */
    static boolean initialized;
    static boolean ready;
    /**
     * Must be assigned before isAvailable or getId can return anything other than false or null.
     */
    static Context appContext;
    private OemMarker marker = null;

    /**
     * Lazily creates the singleton; the second null check inside the lock stops two racing threads
     * from each creating an instance.
     */
    public static OemIdentifier getInstance() {
        if (instance == null) {
            synchronized (OemIdentifier.class) {
                if (instance == null) {
                    instance = new OemIdentifier();
                }
            }
        }
        return instance;
    }

    /**
     * Any Throwable raised by the provider's check is swallowed and reported as unavailable.
     */
    static boolean isAvailable() {
        try {
            if (appContext == null || provider == null) {
                return false;
            }
            return provider.isPresent(appContext);
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns null when the context is unset, no provider was chosen, initialization has not been
     * flagged, or the provider throws.
     */
    static String getId() {
        String result = null;
        try {

            if (appContext == null) {
                return null;
            }
            if (provider != null && initialized) {
                result = provider.readId(appContext);
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Contract shared by all strategies: isPresent tells whether the vendor component exists,
     * isEnabled prepares access (binding for the service variants), and readId fetches the
     * identifier.
     */
    interface IdProvider {

        boolean isPresent(Context context);

        String readId(Context context);

        boolean isEnabled(Context context);

    }

    /**
     * Reads the id from a vendor service: isEnabled binds with an intent built from the stored
     * names, and readId then sends a transaction whose code and extra arguments the subclasses
     * choose. Its static fields are shared by every subclass.
     */
    static class BindingProvider implements IdProvider {

        /**
         * Count of one, so the first onServiceConnected releases the waiting bind; once it reaches
         * zero, later awaits return at once.
         */
        private static final CountDownLatch latch = new CountDownLatch(1);
        private static boolean found;
        private static boolean checked;
        private static String cachedId;
        private String packageName;
        private String className;
        private String action;
        /**
         * Passed to IdServiceConnection as the Binder interface descriptor, which transactString
         * writes as the interface token.
         */
        private String processName;
        private IdServiceConnection connection;

        public BindingProvider(String packageName, String className, String action, String processName) {
            this.packageName = packageName;
            this.className = className;
            this.action = action;
            this.processName = processName;
        }

        protected String getExtra() {
            return null;
        }

        @Override
        public boolean isPresent(Context context) {
            // Returns the cached answer once checked is set; an installed package counts as
            // present only with a positive version code.
            boolean result = false;
            if (checked) {
                return found;
            }
            if (context != null &&
                    !TextUtils.isEmpty(packageName)) {
                try {
                    // Throws NameNotFoundException when the package is not installed, which the
                    // catch turns into false without caching it.
                    PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);

                    // On Android P and later the long version code is checked and the method
                    // returns without setting checked, so on those versions the lookup repeats on
                    // every call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        return pkgInfo != null && pkgInfo.getLongVersionCode() >= 1L;
                    }
                    if (pkgInfo != null && pkgInfo.versionCode > 0) {
                        result = true;
                    }
                } catch (Throwable e) {
                    return false;
                }
            }
            found = result;
            checked = true;
            return found;
        }

        /**
         * Transaction code sent to the remote binder; the default is 1, and ExtraBindingProvider
         * and AltBindingProvider return 2.
         */
        protected int getTransactCode() {
            return 1;
        }

        @Override
        public String readId(Context context) {
            // Without a prior successful isEnabled the connection is null and this returns the
            // cached value, which is null at first.
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            if (connection != null && connection.service != null) {
                try {
                    // The binding is released only after a non-empty id arrives; an empty reply
                    // keeps it open so a later call can try again.
                    cachedId = connection.service.transactString(getPackageName(context), getSignature(context), getExtra(), getTransactCode());
                    if (!TextUtils.isEmpty(cachedId) && connection != null) {
                        context.unbindService(connection);
                    }
                } catch (Throwable e) {
                }
            }
            return cachedId;
        }

        @Override
        public boolean isEnabled(Context context) {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return false;
            }
            if (connection == null) {
                connection = new IdServiceConnection(processName, latch);
            }
            Intent intent = new Intent();
            // Without a class name the intent targets only the package and the system resolves the
            // service; otherwise an explicit component is used.
            if (TextUtils.isEmpty(className)) {
                intent.setPackage(packageName);
            } else {
                intent.setComponent(new ComponentName(packageName, className));
            }
            if (!TextUtils.isEmpty(action)) {
                intent.setAction(action);
            }

            // Blocks for up to one second while the connection completes.
            return connection.bind(context, intent);
        }

        /**
         * Default null, so transactString writes nothing after the interface token unless a
         * subclass overrides this.
         */
        protected String getPackageName(Context context) {
            return null;
        }

        /**
         * Default null for the same reason; only SignatureHashProvider supplies a value.
         */
        protected String getSignature(Context context) {
            return null;
        }
    }

    /**
     * Explicit component, no action, transaction code 1.
     */
    public static final class BasicBindingProvider extends BindingProvider {

        public BasicBindingProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Explicit component plus an action, transaction code 2.
     */
    public static final class ExtraBindingProvider extends BindingProvider {

        public ExtraBindingProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected int getTransactCode() {
            return 2;
        }

    }

    /**
     * Explicit component, no action, transaction code 2.
     */
    public static final class AltBindingProvider extends BindingProvider {

        public AltBindingProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }

        @Override
        protected int getTransactCode() {
            return 2;
        }

    }

    /**
     * No class name, so the intent is package-scoped with an action, transaction code 1.
     */
    public static final class ActionBindingProvider extends BindingProvider {

        public ActionBindingProvider() {
            super(StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Same intent shape and transaction code as BasicBindingProvider, with its own encoded names.
     */
    public static final class PlainBindingProvider extends BindingProvider {

        public PlainBindingProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Sends the calling app's package name, a hex digest of its signing certificate and a fixed
     * extra string, written in that order.
     */
    public static final class SignatureHashProvider extends BindingProvider {

        private String appPackageName;
        private String hash;

        public SignatureHashProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

        @Override
        protected String getExtra() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        protected String getPackageName(Context context) {
            if (TextUtils.isEmpty(appPackageName)) {
                // Caches this app's own package name after the first call.
                appPackageName = context.getPackageName();
            }
            return appPackageName;
        }

        @Override
        protected String getSignature(Context context) {
            if (TextUtils.isEmpty(hash)) {
                try {

                    appPackageName = getPackageName(context);
                    PackageInfo info = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
                    Signature[] signs = info.signatures;
                    if (signs != null && signs.length > 0) {
                        // Only the first signature is hashed; the digest algorithm name comes from
                        // an encoded constant.
                        byte[] digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(signs[0].toByteArray());
                        StringBuilder hexString = new StringBuilder();
                        for (byte b : digest) {
                            // Since & binds tighter than |, this is (b & 0xFF) | 0x100, which
                            // forces three hex digits so substring keeps the last two: b = 0x0A
                            // gives "10a" and then "0a", and b = -1 gives 0x1FF, "1ff" and then
                            // "ff".
                            hexString.append(Integer.toHexString(b & 0xFF | 0x100).substring(1, 3));
                        }
                        hash = hexString.toString();
                    }
                } catch (Throwable e) {
                }
            }
            return hash;
        }

    }

    /**
     * Calls a vendor class by reflection; isPresent must run first because it loads targetClass,
     * and without it readId fails and returns null.
     */
    public static final class ReflectionIdProvider implements IdProvider {

        private static String cachedId;
        private Class targetClass = null;

        public final boolean isPresent(Context context) {
            try {
                targetClass = Class.forName(StringDecoder._se_v1("").intern());
            } catch (Throwable e) {
                return false;
            }
            return true;
        }

        public final String readId(Context context) {
            if (TextUtils.isEmpty(cachedId)) {
                try {
                    Object instance = targetClass.newInstance();
                    Method method = targetClass.getMethod(StringDecoder._se_v1("").intern(), Context.class);
                    // If the invoked method returns null, String.valueOf gives the text "null",
                    // which is non-empty and therefore stays cached.
                    cachedId = String.valueOf(method.invoke(instance, context));
                } catch (Throwable e) {
                    cachedId = null;
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isEnabled(Context context) {
            return true;
        }

    }

    /**
     * Reads the id from a content provider. Its resolved flag and cached id are static and shared
     * by both subclasses, while checked belongs to each instance.
     */
    public static class ContentProviderIdentifier implements IdProvider {

        protected static boolean resolved;
        protected boolean checked = false;
        private String authority;
        private String path;
        private static String cachedId;
        String[] projection;

        public ContentProviderIdentifier(String authority, String path) {
            this.authority = authority;
            this.path = path;
        }

        @Override
        public boolean isPresent(Context context) {
            if (checked) {
                return resolved;
            }
            if (context == null) {
                return false;
            }
            try {
                final PackageManager pm = context.getPackageManager();
                // resolveContentProvider returns null when no provider is registered under the
                // authority, which counts as not present.
                resolved = pm != null && pm.resolveContentProvider(authority, 0) != null;
            } catch (Throwable e) {
                resolved = false;
            }
            checked = true;
            return resolved;
        }

        @Override
        public String readId(Context context) {
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            // The URI is an encoded prefix, the authority, an encoded separator and the path
            // joined in that order.
            Uri uri = Uri.parse(new StringBuilder(StringDecoder._se_v1("").intern()).append(authority).append(StringDecoder._se_v1("").intern()).append(path).toString());
            Cursor cursor = null;
            try {
                // The projection array fills the fourth argument, which ContentResolver.query
                // treats as selection arguments; the actual projection is null, so all columns
                // come back.
                cursor = context.getContentResolver().query(uri, null, null, projection, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // An empty cursor or a missing column (index -1) makes getString throw, and
                    // the catch sets the cache to null.
                    cachedId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                }
            } catch (Throwable e) {
                cachedId = null;
            } finally {
                // Closes the cursor on both the success and the failure path.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return cachedId;
        }

        @Override
        public final boolean isEnabled(Context context) {
            return true;
        }

    }

    /**
     * Uses an empty path and falls back to a second URI probe when the authority does not resolve.
     */
    public static final class CursorIdProvider extends ContentProviderIdentifier {

        public CursorIdProvider() {
            super(StringDecoder._se_v1("").intern(), "");
        }

        @Override
        public final boolean isPresent(Context context) {
            // When the authority resolves, the probe is skipped and presence is true.
            if (super.isPresent(context)) {
                resolved = true;
            } else {
                Uri uri = Uri.parse(StringDecoder._se_v1("").intern());
                try {
                    Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{StringDecoder._se_v1("").intern()}, null);
                    if (cursor == null) {
                        // These early false returns skip setting checked, so the probe repeats on
                        // the next call.
                        return false;
                    } else {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                        if (idx >= 0) {
                            String id = cursor.getString(idx);
                            if (TextUtils.isEmpty(id)) {
                                return false;
                            }
                            // Presence holds only when the returned value equals an expected
                            // encoded constant.
                            resolved = StringDecoder._se_v1("").intern().equals(id);
                        } else {
                            resolved = false;
                        }
                    }
                } catch (Throwable e) {
                    resolved = false;
                    return false;
                }
            }
            checked = true;
            return resolved;
        }

        @Override
        public final String readId(Context context) {
            // Sets the array handed to the base query on every call, before delegating.
            projection = new String[]{StringDecoder._se_v1("").intern()};
            return super.readId(context);
        }

    }

    /**
     * Uses the base content-provider behavior with its own encoded authority and path.
     */
    public static final class ProviderIdProvider extends ContentProviderIdentifier {

        public ProviderIdProvider() {
            super(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }

    }

    /**
     * Minimal Binder proxy that packs string arguments into a Parcel and reads one string reply.
     */
    public static final class RemoteIdService implements IInterface {

        private IBinder binder;
        private String descriptor;

        private RemoteIdService(IBinder binder, String descriptor) {
            this.binder = binder;
            this.descriptor = descriptor;
        }

        static RemoteIdService wrap(IBinder binder, String descriptor) {
            if (binder == null) {
                return null;
            }
            // When the binder belongs to this process and carries a RemoteIdService for the
            // descriptor, that object is reused; otherwise the remote binder is wrapped.
            IInterface local = binder.queryLocalInterface(descriptor);
            if (local instanceof RemoteIdService) {
                return (RemoteIdService) local;
            }
            return new RemoteIdService(binder, descriptor);
        }

        @Override
        public final IBinder asBinder() {
            return binder;
        }

        /**
         * Writes the interface token followed only by the non-empty strings, so an omitted
         * argument shifts the later ones forward; BasicBindingProvider, for example, sends the
         * token alone.
         */
        final String transactString(String packageName, String sign, String extra, int callType) {
            String result = "";
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                if (!TextUtils.isEmpty(packageName)) {
                    data.writeString(packageName);
                }
                if (!TextUtils.isEmpty(sign)) {
                    data.writeString(sign);
                }
                if (!TextUtils.isEmpty(extra)) {
                    data.writeString(extra);
                }
                // Flag 0 makes the call synchronous, so this thread waits for the reply.
                binder.transact(callType, data, reply, 0);
                // Rethrows an exception reported by the remote side, which the catch turns into an
                // empty result.
                reply.readException();
                result = reply.readString();
            } catch (Throwable e) {
                try {
                    data.recycle();
                    reply.recycle();
                } catch (Exception ignored) {
                }
                // Failure yields "", which readId treats as empty and leaves retryable.
                result = "";
            }
            return result;
        }
    }

    /**
     * Bridges the asynchronous service binding to a blocking call through the shared latch.
     */
    public static final class IdServiceConnection implements ServiceConnection {

        private CountDownLatch latch;
        private IBinder binder;
        private String descriptor;
        RemoteIdService service;

        IdServiceConnection(String descriptor, CountDownLatch latch) {
            this.descriptor = descriptor;
            this.latch = latch;
        }

        /**
         * Returns true at once when a service is already wrapped, so repeated isEnabled calls do
         * not bind again.
         */
        final boolean bind(Context cxt, Intent intent) {
            if (cxt == null) {
                return false;
            }
            if (service != null) {
                return true;
            }
            try {
                // bindService only starts the binding; the binder arrives in onServiceConnected,
                // which Android delivers on the main thread, so bind must run off the main thread
                // or the wait cannot be satisfied.
                boolean result = cxt.bindService(intent, this, Context.BIND_AUTO_CREATE);
                latch.await(1, TimeUnit.SECONDS);
                // If the wait times out, binder is still null, wrap returns null and service stays
                // null, even though result may be true.
                service = RemoteIdService.wrap(binder, descriptor);
                return result;
            } catch (Throwable e) {
                return false;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                this.binder = binder;
                // Releasing the latch lets the thread blocked in bind continue and wrap the
                // binder.
                latch.countDown();
            } catch (Throwable e) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clearing service makes readId skip the transaction and lets the next bind call bind
            // again.
            service = null;
            binder = null;
        }
    }

    /**
     * Marker type with no members.
     */
    public interface OemMarker {

    }

}
