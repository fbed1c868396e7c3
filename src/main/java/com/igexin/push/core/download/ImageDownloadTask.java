/*
 * Downloads an image, re-encodes it as PNG under CoreConfig.imageDir, writes the file path into
 * the action bean and then notifies the listener. Type 2 stores the path in the bean's token and
 * type 8 in its payload; both require the bean to be an ActionSettings.
 */
package com.igexin.push.core.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.ActionSettings;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.net.RequestData;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends RequestData {
   public static final int TYPE_PRIMARY = 2;
   public static final int TYPE_SECONDARY = 8;
   public static final int TYPE_CODE = 65557;
   private static final String EMPTY = "";
   private String fileName;
   private int type;
   private BaseActionBean actionBean;
   private ImageDownloadListener listener;
   private String tag;

   public ImageDownloadTask(String url, String fileName, String tag, BaseActionBean actionBean, int type, ImageDownloadListener listener) {
      super(url);
      this.actionBean = actionBean;
      this.tag = tag;
      this.type = type;
      this.listener = listener;
      this.fileName = fileName;
      // Retries are turned off for image downloads.
      this.retryEnabled = false;
   }

   /**
    * Other types leave the bean unchanged.
    */
   private void setResultPath(String path) {
      switch(this.type) {
         case TYPE_PRIMARY:
            ((ActionSettings)this.actionBean).token = path;
            return;
         case TYPE_SECONDARY:
            ((ActionSettings)this.actionBean).payload = path;
         default:
            return;
      }
   }

   private static void ensureDirectory() {
      File dir = new File(CoreConfig.imageDir);
      if (!dir.exists()) {
         dir.mkdirs();
      }
   }

   @Override
   public final void onFailure(Exception e) {
      if (this.listener != null) {
         this.listener.onFailed();
      }
   }

   @Override
   public final void onSuccess(byte[] data) {
      // succeeded is reset first; if an exception is thrown later, the listener receives neither
      // callback.
      this.succeeded = false;

      try {
         // Two substrings are stripped from the name before it becomes part of the path.
         this.fileName = this.fileName.replace(StringDecoder._se_v1("").intern(), "").replace(StringDecoder._se_v1("").intern(), "");
         ensureDirectory();
         String filePath = CoreConfig.imageDir + this.fileName + StringDecoder._se_v1("").intern();
         // The file is created before decoding, so data that does not decode leaves an empty file
         // at this path.
         FileOutputStream fos = new FileOutputStream(filePath);
         Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
         if (bitmap != null) {
            // The quality argument of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            bitmap.recycle();
            switch(this.type) {
               case TYPE_PRIMARY:
                  ((ActionSettings)this.actionBean).token = filePath;
                  break;
               case TYPE_SECONDARY:
                  ((ActionSettings)this.actionBean).payload = filePath;
            }
            // Set for any type once the PNG is written, even when no bean field was updated.
            this.succeeded = true;
         } else {
            fos.close();
         }

         if (this.listener != null) {
            if (this.succeeded) {
               this.listener.onDownloaded(this.actionBean);
            } else {
               new Exception(StringDecoder._se_v1("").intern());
               this.listener.onFailed();
            }
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public final int getType() {
      return TYPE_CODE;
   }
}
