/*
 * Thin typed wrapper around one Bundle that commands write into and read from; the Bundle is the
 * caller's own object, so writes appear in it at once and getPayload hands back the same instance.
 */
package com.vivo.push;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;
import java.util.ArrayList;

/** The Bundle a command is written into, with the sending and the receiving package. */
public final class PushSerializer {

    private final Bundle bundle;

    public PushSerializer(String pkg, String targetPkg, Bundle bundle) {
        this.bundle = bundle;
        // Each package is stored only when given; fromBundle passes nulls so that reading never
        // overwrites the packages an incoming Bundle holds.
        if (pkg != null) {
            bundle.putString(StringDecoder._se_v1("").intern(), pkg);
        }
        if (targetPkg != null) {
            bundle.putString(StringDecoder._se_v1("").intern(), targetPkg);
        }
    }

    public Bundle getPayload() {
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value) {
        bundle.putInt(key, value);
    }

    public void putLong(String key, long value) {
        bundle.putLong(key, value);
    }

    public void putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        bundle.putByteArray(key, value);
    }

    public void putStringList(String key, ArrayList<String> value) {
        // Stored as a string ArrayList, the same as putStringArrayList, so either getter reads it
        // back.
        bundle.putStringArrayList(key, value);
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        bundle.putStringArrayList(key, value);
    }

    public void putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
    }

    public String getString(String key) {
        // Null for a missing key.
        return bundle.getString(key);
    }

    public int getInt(String key, int def) {
        // The default comes back when the key is missing or holds another type.
        return bundle.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return bundle.getLong(key, def);
    }

    public boolean getBoolean(String key) {
        // Reads false for a missing key.
        return bundle.getBoolean(key);
    }

    public byte[] getByteArray(String key) {
        return bundle.getByteArray(key);
    }

    public ArrayList<String> getStringList(String key) {
        return bundle.getStringArrayList(key);
    }

    public ArrayList<String> getStringArrayList(String key) {
        return bundle.getStringArrayList(key);
    }

    public Serializable getSerializable(String key) {
        return bundle.getSerializable(key);
    }
}
