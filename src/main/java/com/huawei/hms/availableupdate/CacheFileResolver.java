/*
 * Converts between files under the app's cache root and URIs built from a fixed first path segment
 * plus the path relative to that root, and back again. resolveCacheDir computes the root once,
 * from the external cache directory or else the files directory, and both directions compare
 * canonical paths against it. setContext has to supply a context before toUri, uriToFile or
 * getCacheFile can resolve anything. Every lookup reports failure as null rather than throwing, so
 * callers only need a null check.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

/**
 * 用于缓存文件和指定文件URI之间的转换。
 *
 */
public class CacheFileResolver {

  /**
   * Set once through setContext; later calls leave the first context in place.
   */
  public Context context;

  /**
   * Canonical cache root, null until the first resolveCacheDir; if canonicalization fails it stays
   * null and is tried again on the next call.
   */
  public String cacheDirPath;

  /**
   * 获取文件的规范描述符。
   *
   * @param file 文件描述符
   * @return {@link File} 当参数不为空且转换成功时，其值为规范文件。
   */
  public static File canonicalFileOrNull(File file ){
    // Null input and an IOException from canonicalization both give null.
    if (file == null) {
      return null;
    }
    try {
      return file.getCanonicalFile();
    } catch (IOException e) {
      return null;
    }
  }

  public static String canonicalPathOrNull(File file) {
    if (file == null) {
      return null;
    }
    try {
      return file.getCanonicalPath();
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * 将文件转换为URI。
   *
   * @param file 文件
   * @param lightResource URI的authority
   * @return 文件的URI
   */
  public Uri toUri(File file, String lightResource ){
    // The path is canonical before encoding, so ".." segments are resolved and cannot get past the
    // root-prefix check in encodeCachePath.
    String path = canonicalPathOrNull(file);
    if (path == null) {
      return null;
    }
    String uriPath = encodeCachePath(path);
    if (uriPath == null) {
      return null;
    }
    return new Uri.Builder().scheme(StringDecoder.decode("").intern()).authority(lightResource).encodedPath(uriPath).build();
  }

  /**
   * 将URI转换为文件。
   *
   * @param uri 表示文件的URI
   * @return 文件描述符
   */
  public File uriToFile(Uri uri) {
    // The path must have a first segment and a file part; decodeCachePath rejects anything that
    // resolves outside the root.
    String path = uri.getEncodedPath();
    if (path == null) {
      return null;
    }
    String filePath = decodeCachePath(path);
    if (filePath == null) {
      return null;
    }
    return canonicalFileOrNull(new File(filePath));
  }

  /**
   * 获取缓存目录下的文件。
   *
   * @param cacheFilePath 相对于缓存目录的路径
   * @return 文件
   */
  public File getCacheFile(String cacheFilePath ){
    String cacheDir = resolveCacheDir();
    if (cacheDir == null) {
      return null;
    }
    return canonicalFileOrNull(new File(cacheDir, cacheFilePath));
  }

  // 缓存以提高效率
  public final String resolveCacheDir() {
    Context androidContext = Checker.assertNonNull(context, StringDecoder.decode("").intern());
    synchronized (this) {
      // The root is computed on the first call only and cached; the lock gives concurrent callers
      // one shared value.
      if (cacheDirPath == null) {
        File cacheDir2 = androidContext.getExternalCacheDir();
        if (cacheDir2 != null) {
          cacheDirPath = canonicalPathOrNull(androidContext.getExternalCacheDir());
        } else {
          cacheDirPath = canonicalPathOrNull(androidContext.getFilesDir());
        }
      }
      return cacheDirPath;
    }
  }

  /**
   * 设置上下文。
   *
   * @param context 表示应用上下文的{@link Context} 实例
   */
  public void setContext(Context context) {
    // Only the first context is checked and stored; any later one is ignored.
    if (this.context == null) {
      Checker.checkNonNull(context, StringDecoder.decode("").intern());
      this.context = context;
    }
  }

  public final String encodeCachePath(String filePath ){
    String cacheDirPath2 = resolveCacheDir();
    if (cacheDirPath2 == null) {
      return null;
    }
    // Requiring either an exact match or the root plus a separator means a root of "/data/cache"
    // does not accept "/data/cache2/a.apk".
    if (!filePath.equals(cacheDirPath2) && !filePath.startsWith(cacheDirPath2 + File.separator)) {
      return null;
    }
    // The index skips the root and, unless the suffix check matches, one more character for the
    // separator; a root "/data/cache" (length 11) with "/data/cache/a.apk" gives substring(12) =
    // "a.apk".
    int index = cacheDirPath2.length();
    if (!cacheDirPath2.endsWith(StringDecoder.decode("").intern())) {
      index++;
    }
    return Uri.encode(StringDecoder.decode("").intern()) + StringDecoder.decode("").intern() + filePath.substring(index);
  }

  public final String decodeCachePath(String uriPath ){
    String cacheDirPath3 = resolveCacheDir();
    if (cacheDirPath3 == null) {
      return null;
    }
    // The search starts at 1 to skip the leading slash; "/x/a.apk" gives separator 2, a first
    // segment "x" and the rest "a.apk".
    int separator = uriPath.indexOf('/', 1);
    if (separator < 0) {
      return null;
    }
    String resourceName = Uri.decode(uriPath.substring(1, separator));
    if (!StringDecoder.decode("").intern().equals(resourceName)) {
      return null;
    }
    String cacheFilePath = Uri.decode(uriPath.substring(separator + 1));
    // The decoded relative path is canonicalized against the root, so "../" in the URI is resolved
    // before the containment check below rejects paths outside the root.
    String filePath2 = canonicalPathOrNull(new File(cacheDirPath3, cacheFilePath));
    if (filePath2 == null) {
      return null;
    }
    if (!filePath2.equals(cacheDirPath3) && !filePath2.startsWith(cacheDirPath3 + File.separator)) {
      return null;
    }
    return filePath2;
  }
}
