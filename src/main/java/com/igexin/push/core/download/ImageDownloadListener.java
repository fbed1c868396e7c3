package com.igexin.push.core.download;

import com.igexin.push.extension.mod.BaseActionBean;

// Told when an ImageDownloadTask has stored its image or failed.
public interface ImageDownloadListener {
    void onDownloaded(BaseActionBean action);

    void onFailed();
}
