/*
 * Content provider that turns a content URI into a file through CacheFileResolver and opens it
 * read-only. onCreate gives the provider's resolver its context before openFile uses it, while
 * getLocalFile builds its own resolver on each call so no provider instance is needed. Query,
 * insert, delete and update change nothing and return null or 0.
 */
package com.huawei.hms.update.provider;

import apkmanager.stringen.v1.StringDecoder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.CacheFileResolver;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves the downloaded update packages of the cache directory as content URIs. */
public class UpdateProvider extends ContentProvider {
    private final CacheFileResolver resolver = new CacheFileResolver();

    public static File getLocalFile(Context context, String relativePath) {
        CacheFileResolver resolver = new CacheFileResolver();
        resolver.setContext(context);
        return resolver.getCacheFile(relativePath);
    }

    @Override
    public boolean onCreate() {
        resolver.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // A URI the resolver cannot map gives null, which is reported as a FileNotFoundException
        // carrying the URI text.
        File file = resolver.uriToFile(uri);
        if (file == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        // The file is opened read-only whatever mode the caller asked for.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
