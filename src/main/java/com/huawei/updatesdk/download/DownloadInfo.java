/*
 * Mutable record of a download with package name, URL, expected hash, progress and total size.
 * Each field has a plain getter and a setter that stores the value unchecked.
 */
package com.huawei.updatesdk.download;

/** What to download (URL, expected SHA-256, package) and how far it got. */
public class DownloadInfo {
    private String packageName;
    private String url;
    private String hash;
    /**
     * No setter ties progress to totalSize or checks either for negative values; both start at 0
     * until set.
     */
    private long progress;
    private long totalSize;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
