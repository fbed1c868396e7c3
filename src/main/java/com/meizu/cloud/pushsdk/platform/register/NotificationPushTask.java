/*
 * Clears notifications for the target package in one of three modes held in mode: 0 clears all of
 * them, 1 clears each id in codes, and 2 clears those carrying the tag held in extra. The setters
 * configure mode, codes and extra before the task runs. isValid accepts a mode only when the data
 * that mode needs is present. executeTask does the clearing directly and reports no status, while
 * buildIntent and buildIntents describe the same request as intents, one per code in mode 1.
 */
package com.meizu.cloud.pushsdk.platform.register;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationPushTask extends BasePushTask {
	
		private int mode;
		private String extra;
		private int[] codes;

		public void setMode(int mode){
			this.mode = mode;
		}

		public void setExtra(String extra){
			this.extra = extra;
		}
		
		public void setCodes(int... codes){
			this.codes = codes;
		}
		
		public NotificationPushTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
			super(context, appId, appKey, requestFactory, executor);
			// Small-icon support is checked once at construction and kept in the inherited field.
			smallIconSupported = MinSdkChecker.isSupportSetDrawableSmallIcon();
		}
		
		public NotificationPushTask(Context context, ScheduledExecutorService executor, boolean hasCache) {
			this(context, null, null, null, executor);
			// Set after the chained constructor so the cache flag is applied on top of the base
			// setup.
			checkCache = hasCache;
		}

		@Override
		protected BasicPushStatus executeTask() {
			switch (mode){
				case 0:
					// When drawable small icons are unsupported, the notification cache is cleared
					// as well before clearing all notifications.
					if(!MinSdkChecker.isSupportSetDrawableSmallIcon()){
						String str = StringDecoder._se_v1("").intern();
						DebugLogger.e(str, StringDecoder._se_v1("").intern());
						NotificationUtils.clearNotificationCache(context);
					}
					NotificationUtils.clearAllNotifications(context, targetPackage);
					break;
				case 1:
					// With null codes, mode 1 clears nothing.
					if(this.codes != null){
						for(int code : codes){
							DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + code);
						NotificationUtils.clearNotificationById(context, targetPackage, code);
					}
					}
					break;
				case 2:
					NotificationUtils.clearNotificationByTag(context, targetPackage, extra);
					break;
			}
			// Clearing produces no status object, so null is returned in every mode.
			return null;
		}

		@Override
		protected void onStatus(BasicPushStatus status) {
		}

		@Override
		protected boolean isValid() {
			// Mode 0 needs no data, mode 1 needs at least one code, and mode 2 needs a non-empty
			// tag; any other mode, such as 3, is rejected.
			return mode == 0 || ((mode == 1 && this.codes != null && this.codes.length > 0) || (mode == 2 && !TextUtils.isEmpty(extra)));
		}

		@Override
		protected BasicPushStatus createStatus() {
			return null;
		}
		
		@Override
		protected BasicPushStatus createFailedStatus() {
			return null;
		}
		
		@Override
		protected Intent buildIntent() {
			Intent intent = new Intent();
			intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
			intent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
			intent.putExtra(StringDecoder._se_v1("").intern(), mode);
			if(mode == 2){
				intent.putExtra(StringDecoder._se_v1("").intern(), extra);
			}else if(mode == 1){
				// Mode 1 gets no single intent; its per-code intents come from buildIntents.
				return null;
			}
			return intent;
		}

		@Override
		protected Intent[] buildIntents() {
			Intent[] intentArray = null;
			// Null codes yield a null array rather than an empty one.
			if(this.codes != null){
				intentArray = new Intent[codes.length];				
				for(int i = 0; i <  codes.length; i++){
					String str = StringDecoder._se_v1("").intern() + codes[i] + StringDecoder._se_v1("").intern();
					DebugLogger.i(StringDecoder._se_v1("").intern(), str);
					Intent intent = new Intent();
					intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
					intent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
					intent.putExtra(StringDecoder._se_v1("").intern(), mode);
					// Each code is carried as a string, so code 7 becomes "7".
					String id = "" + codes[i];
					intent.putExtra(StringDecoder._se_v1("").intern(), id);
					intentArray[i] = intent;
				}
			}
			return intentArray;
		}

		@Override
		protected int getPushType() {
			// Constant push type 64 is written into every intent this task builds.
			return 64;
		}
}
