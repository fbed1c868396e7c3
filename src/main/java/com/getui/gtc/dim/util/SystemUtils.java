/*
 * Groups small device and process helpers: a tagged byte serializer, file I/O, permission, network
 * and foreground checks, reflective TelephonyManager calls per SIM slot, shell command runners and
 * a prefix lookup. serialize picks Parcel marshalling for a Parcelable, or for a non-empty list
 * whose first item is Parcelable (wrapped in ParcelableList). Otherwise it uses Java
 * serialization, and it always prefixes a one-byte type tag. deserialize reads that tag to choose
 * the reverse path and unwraps a ParcelableList back to its List. Many helpers catch every
 * Throwable, log it through LogUtils and return a default instead of throwing.
 */
package com.getui.gtc.dim.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.igexin.base.util.IOUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SystemUtils {
    /**
     * These are the leading byte of every array that serialize returns, and deserialize switches
     * on them, so both sides must use the same values.
     */
    private static final byte TYPE_OBJECT = 0;
    private static final byte TYPE_PARCELABLE = 1;
    /**
     * Built with an anonymous subclass's initializer block. Four keys share value1, three share
     * value2 and three share value3, and two more pairs stand alone. matchPrefix walks the entries
     * in HashMap order, which this map does not fix.
     */
    private static final Map<String, String> replacements = new HashMap<String, String>() {
        {
            String key1 = StringDecoder._se_v1("").intern();
            String value1 = StringDecoder._se_v1("").intern();
            put(key1, value1);
            put(StringDecoder._se_v1("").intern(), value1);
            put(StringDecoder._se_v1("").intern(), value1);
            put(StringDecoder._se_v1("").intern(), value1);

            String key2 = StringDecoder._se_v1("").intern();
            String value2 = StringDecoder._se_v1("").intern();
            put(key2, value2);
            put(StringDecoder._se_v1("").intern(), value2);
            put(StringDecoder._se_v1("").intern(), value2);

            String key3 = StringDecoder._se_v1("").intern();
            String value3 = StringDecoder._se_v1("").intern();
            put(key3, value3);
            put(StringDecoder._se_v1("").intern(), value3);
            put(StringDecoder._se_v1("").intern(), value3);

            put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    };

    /**
     * Gets TelephonyManager by the decoded service name and finds the public method named
     * methodName, using parameter types from getTelephonyParamTypes. It invokes that method with
     * slotId as the only argument. A negative slotId, a missing service or any reflection failure,
     * such as an overload that wants more arguments, gives null after logging.
     */
    public static Object getTelephonyValue(int slotId, String methodName, Context context) {
        Object value = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (telephonyManager != null && slotId >= 0) {
                // If getTelephonyParamTypes returns null, getMethod looks up the no-argument form,
                // and invoking that with slotId throws and ends in the catch below.
                Method method = telephonyManager.getClass().getMethod(methodName, getTelephonyParamTypes(methodName));
                value = method.invoke(telephonyManager, slotId);
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return value;
    }

    /**
     * Expects the layout serialize produces: byte 0 is the tag and the rest is copied out as the
     * payload. For example, {1, a, b} sends {a, b} to unmarshallParcelable. An empty array throws
     * ArrayIndexOutOfBoundsException, a null array throws NullPointerException, and an unknown tag
     * throws RuntimeException, all to the caller.
     */
    public static Object deserialize(byte[] data) throws Exception {
        byte type = data[0];
        byte[] payload = new byte[data.length - 1];
        System.arraycopy(data, 1, payload, 0, data.length - 1);
        switch (type) {
            case TYPE_OBJECT:
                return deserializeObject(payload);
            case TYPE_PARCELABLE:
                Object value = unmarshallParcelable(payload);
                // serialize wrapped lists of Parcelables in ParcelableList, so the wrapper is
                // removed here and the caller gets back a plain List.
                if (value instanceof ParcelableList) {
                    value = ((ParcelableList) value).items;
                }
                return value;
            default:
                throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Reads the int as four bytes, lowest first, joined by the decoded separator. 0x0100A8C0
     * yields 192, 168, 0 and 1 in that order. The & 0xFF after each shift drops sign bits, so
     * negative ints still give 0 to 255 per part.
     */
    public static String intToIpAddress(int ipInt) {
        String point = StringDecoder._se_v1("").intern();
        return (ipInt & 0xFF) + point + ((ipInt >> 8) & 0xFF) + point
                + ((ipInt >> 16) & 0xFF) + point + ((ipInt >> 24) & 0xFF);
    }

    /**
     * Returns the value of the first key, in map iteration order, that prefix starts with. If no
     * key matches, or prefix is null or empty, it returns the decoded default already held in
     * value.
     */
    public static String matchPrefix(String prefix) {
        String value = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(prefix)) {
                return value;
            }
            for (Map.Entry<String, String> entry : replacements.entrySet()) {
                if (prefix.startsWith(entry.getKey())) {
                    value = entry.getValue();
                    break;
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return value;
    }

    /**
     * Runs two decoded fragments followed by command. Runtime.exec(String) splits that whole
     * string on whitespace into arguments. Every stdout line is appended with its line break
     * dropped, so "a\nb" becomes "ab". An exception yields defValue, but empty output yields ""
     * instead.
     */
    public static String execCommand(String command, String defValue) {
        StringBuilder cmd = new StringBuilder(StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern())
                .append(command);
        try {
            Process process = Runtime.getRuntime().exec(cmd.toString());
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String text = "";
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                text += line;
            }
            return text;
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * Throws IllegalStateException, with permission placed between two decoded message fragments,
     * when the package lacks the permission. If the check itself throws, the error is logged and
     * grantDefault decides instead.
     */
    public static void requirePermission(Context context, String permission, boolean grantDefault) {
        boolean granted = grantDefault;
        try {
            granted = context.getPackageManager()
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        if (!granted) {
            throw new IllegalStateException(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(permission)
                    .append(StringDecoder._se_v1("").intern())
                    .toString());
        }
    }


    /**
     * True only when an active network exists and reports itself available. A null manager throws
     * inside the try, which is logged and gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }

    /**
     * Unlike requirePermission this returns a flag, and when the check throws it reports true.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean has = true;
        try {
            has = context.getPackageManager().checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return has;
    }

    /**
     * Returns false for null data without touching file. Otherwise it overwrites file in 521-byte
     * chunks and returns true. Open or write errors reach the caller after both streams are closed
     * in finally.
     */
    public static boolean writeBytesToFile(byte[] data, File file) throws Exception {
        if (data == null) {
            return false;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new ByteArrayInputStream(data);
            os = new FileOutputStream(file);
            byte[] buf = new byte[512 + 9];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
    }

    /**
     * writeParcelable records the object's class name before its fields, which lets
     * unmarshallParcelable rebuild it. The marshalled bytes are shifted one place to make room for
     * the TYPE_PARCELABLE tag. The Parcel is recycled in finally even if writing fails.
     */
    private static byte[] serializeParcelable(Parcelable obj) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.writeParcelable(obj, 0);
            byte[] data = parcel.marshall();
            byte[] target = new byte[data.length + 1];
            target[0] = TYPE_PARCELABLE;
            System.arraycopy(data, 0, target, 1, data.length);
            return target;
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Reads the whole file into memory in 521-byte chunks. A missing file or read error reaches
     * the caller after both streams are closed.
     */
    public static byte[] readFileBytes(File file) throws Exception {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new ByteArrayOutputStream();
            byte[] buf = new byte[512 + 9];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return os.toByteArray();
        } finally {
            IOUtils.close(is);
            IOUtils.close(os);
        }
    }

    /**
     * Java-serializes obj into memory and shifts the bytes one place to put TYPE_OBJECT in front.
     * Errors from writeObject, such as a field that is not serializable, propagate as IOException.
     */
    private static byte[] serializeObject(Serializable obj) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            byte[] data = byteArrayOutputStream.toByteArray();
            byte[] target = new byte[data.length + 1];
            target[0] = TYPE_OBJECT;
            System.arraycopy(data, 0, target, 1, data.length);
            return target;
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (Throwable ignore) {
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Checks Parcelable first, then a non-empty List whose first element is Parcelable (the other
     * elements are not checked), then Serializable. That order makes an ArrayList of Parcelables
     * use the Parcel path even though ArrayList is Serializable. Other types throw
     * IllegalArgumentException naming the class, and a null obj throws NullPointerException at
     * obj.getClass().
     */
    @SuppressWarnings("unchecked")
    public static byte[] serialize(Object obj) throws Exception {
        if (obj instanceof Parcelable) {
            return serializeParcelable((Parcelable) obj);
        } else if (obj instanceof List && !((List) obj).isEmpty() && ((List) obj).get(0) instanceof Parcelable) {
            return serializeParcelable(new com.getui.gtc.dim.util.ParcelableList((List<Parcelable>) obj));
        } else if (obj instanceof Serializable) {
            return serializeObject((Serializable) obj);
        }
        throw new IllegalArgumentException(new StringBuilder(
                StringDecoder._se_v1("").intern())
                .append(obj.getClass().getName()).toString());
    }


    /**
     * Asks for meta-data and the service list. Returns null, after logging, when the package is
     * not installed or the call throws.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPackageInfo(packageName, PackageManager.GET_META_DATA
                    | PackageManager.GET_SERVICES);
        } catch (Throwable e) {
            LogUtils.logWarning(e);
            return null;
        }
    }

    /**
     * Returns null on any failure, such as a class that cannot be found, after logging. The caller
     * therefore cannot tell a stored null from a read error.
     */
    @SuppressWarnings("resource")
    private static Object deserializeObject(byte[] buffer) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return objectInputStream.readObject();
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        } finally {
            try {
                byteArrayInputStream.close();
            } catch (Throwable ignore) {
            }
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return null;
    }

    /**
     * Returns "" at once for null, empty or a decoded sentinel address. Otherwise it runs a
     * decoded command and scans each output line whose first field equals address, ignoring case,
     * and returns that line's fifth field with a decoded pattern replaced.
     */
    public static String lookupMacAddress(String address) {
        if (TextUtils.isEmpty(address)
                || StringDecoder._se_v1("").intern().equalsIgnoreCase(address)) {
            return "";
        }
        BufferedReader reader = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(StringDecoder._se_v1("").intern());
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            int baretail = 0;
            while ((line = reader.readLine()) != null) {
                try {
                    // A line counts only if it contains one of two decoded markers, lacks a third
                    // and splits into at least six fields. Lines that fail are skipped without
                    // being counted.
                    if (line.contains(StringDecoder._se_v1("").intern())
                            || line.contains(StringDecoder._se_v1("").intern())) {
                        if (!line.contains(StringDecoder._se_v1("").intern())) {
                            String[] fields = line.split(StringDecoder._se_v1("").intern());
                            if (fields.length < 6) {
                                continue;
                            }
                            // baretail is checked before it is incremented, so at most 257 counted
                            // lines are compared before the scan stops and "" is returned.
                            if (baretail > 256) {
                                break;
                            }
                            String ipString = fields[0];
                            baretail++;
                            // replaceAll treats its first decoded argument as a regular
                            // expression, not as literal text.
                            String macString = fields[4].replaceAll(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                            if (address.equalsIgnoreCase(ipString)) {
                                return macString;
                            }
                        }
                    }
                } catch (Throwable e) {
                    // An error on one line is logged and the scan moves on to the next line.
                    LogUtils.logWarning(e);
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        } finally {
            // Closing the reader and destroying the process run here too when a match returns
            // early from the loop.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LogUtils.logWarning(e);
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable e) {
                    LogUtils.logWarning(e);
                }
            }
        }
        return "";
    }

    /**
     * True only for an active network of type TYPE_MOBILE. Being offline or any failure gives
     * false.
     */
    public static boolean isMobileNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }

    /**
     * Loads the bytes into a fresh Parcel and rewinds to position 0 before reading. Without the
     * rewind, readParcelable would start at the end of the data. The Parcel is recycled even if
     * reading throws, and the error then reaches deserialize's caller.
     */
    private static Object unmarshallParcelable(byte[] data) {
        Parcel parcel = null;
        try {
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            // the app's class loader is needed to resolve the app's own Parcelable classes
            return parcel.readParcelable(GtcProvider.context().getClassLoader());
        } finally {
            if (parcel != null) {
                parcel.recycle();
            }
        }
    }

    /**
     * Same lookup as isMobileNetwork but matching TYPE_WIFI.
     */
    public static boolean isWifiNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return false;
    }


    /**
     * Returns the parameter types of the first declared overload with that name that has at least
     * one parameter. If only no-argument overloads match, it returns the last one's empty array.
     * If none match, or the scan throws, it returns null.
     */
    private static Class[] getTelephonyParamTypes(String methodName) {
        java.lang.Class[] params = null;
        try {
            Method[] methods = TelephonyManager.class.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    params = methods[i].getParameterTypes();
                    if (params.length > 0) {
                        return params;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
        return params;
    }

    /**
     * True only when a running process named exactly like the package has IMPORTANCE_FOREGROUND.
     * App processes with a suffixed name do not count. A null process list, a missing service or
     * any error gives false, and errors here are logged as errors rather than warnings.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> appProcesses =
                        am.getRunningAppProcesses();
                if (null == appProcesses) {
                    return false;
                }
                String packageName = context.getPackageName();
                for (ActivityManager.RunningAppProcessInfo process : appProcesses) {
                    if (process.processName.equals(packageName)
                            && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.logError(e);
        }
        return false;
    }


}
