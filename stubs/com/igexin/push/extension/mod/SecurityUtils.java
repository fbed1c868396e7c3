// Stand-in for the push SDK's native security library (a JNI wrapper over a .so that is not part of this project).
// The library cannot be had, so it reports that it did not load; every native call fails as an unloaded library would.
package com.igexin.push.extension.mod;

public final class SecurityUtils {
    public static boolean loadSuccess = false;
    public static String errorMsg = "native security library not available";

    private SecurityUtils() {
    }

    private static byte[] unavailable() {
        throw new UnsatisfiedLinkError(errorMsg);
    }

    public static byte[] a() { return unavailable(); }
    public static byte[] e() { return unavailable(); }
    public static byte[] j() { return unavailable(); }
    public static byte[] k() { return unavailable(); }
    public static byte[] d(byte[] data) { return unavailable(); }
    public static byte[] h(byte[] data) { return unavailable(); }
    public static byte[] i(byte[] data) { return unavailable(); }
    public static byte[] l(byte[] a, byte[] b) { return unavailable(); }
    public static byte[] m(byte[] a, byte[] b) { return unavailable(); }
    public static byte[] b(byte[] key, byte[] data, byte[] secret) { return unavailable(); }
    public static byte[] c(byte[] key, byte[] data, byte[] secret) { return unavailable(); }
    public static byte[] f(byte[] key, byte[] data, byte[] secret) { return unavailable(); }
    public static byte[] g(byte[] key, byte[] data, byte[] secret) { return unavailable(); }
}
