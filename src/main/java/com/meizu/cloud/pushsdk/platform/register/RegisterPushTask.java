/*
 * Obtains a push id for the target package and caches it through AdRecorder. doRegister first
 * checks the stored push id and expiry, and returns them without a network call if they are still
 * usable. Otherwise it clears the stored id. If no device id is available, it schedules up to
 * three retries with delays of 0, 10 and 20 seconds. Each retry runs on a scheduled executor and
 * then posts message 0 to a main-thread handler, which calls process(). Once a device id exists,
 * or the retries are used up, it sends the register request, stores any returned id with its
 * absolute expiry, and forwards the resulting status through onStatus.
 */
package com.meizu.cloud.pushsdk.platform.register;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorFactory;
import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.network.response.HttpResponse;
import com.meizu.cloud.pushsdk.network.error.NetworkError;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdConverter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequestFactory;
import com.meizu.cloud.pushsdk.util.AdRecorder;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterPushTask extends BasePushTask {

		private int retryCount = 0;

		private ScheduledExecutorService executor;

		private Handler handler;

		public RegisterPushTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
			this(context, null, null, requestFactory, executor);
		}

		public RegisterPushTask(Context context, PushRequestFactory requestFactory, ScheduledExecutorService executor, boolean hasCache) {
			this(context, requestFactory, executor);
			checkCache = hasCache;
		}

		public RegisterPushTask(Context context, String appId, String appKey, PushRequestFactory requestFactory, ScheduledExecutorService executor) {
			super(context, appId, appKey, requestFactory, executor);
			// Retries are scheduled on this executor from ExecutorFactory, not on the executor
			// passed to the constructor.
			this.executor = (ScheduledExecutorService) ExecutorFactory.getExecutor();
			// The handler is bound to the main looper, so retried runs of process() happen on the
			// main thread.
			this.handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						process();
					}
				}
			};
		}

		protected void scheduleRetry(long delay) {
			this.executor.schedule(new Runnable() {
				@Override
				public void run() {
					// The device id is queried on the executor thread before the retry message is
					// posted.
					DeviceIdUtils.getDeviceId(context);
					handler.sendEmptyMessage(0);
				}
			}, delay, TimeUnit.SECONDS);
		}

		/**
		 * The message depends on which credential is empty, and appId is checked first; if both
		 * are set, only the code is filled in.
		 */
		protected RegisterStatus buildInvalidStatus() {
			RegisterStatus status = new RegisterStatus();
			status.setCode(StringDecoder._se_v1("").intern());
			if (TextUtils.isEmpty(appId)) {
				status.setMessage(StringDecoder._se_v1("").intern());
			} else if (TextUtils.isEmpty(appKey)) {
				status.setMessage(StringDecoder._se_v1("").intern());
			}
			return status;
		}

		protected RegisterStatus buildEmptyStatus() {
			return null;
		}

		@Override
		public void onStatus(BasicPushStatus status) {
			sendRegisterStatus((RegisterStatus) status);
		}

		public void sendRegisterStatus(RegisterStatus status) {
			// When targetPackage is empty, the status goes to the app's own package.
			PlatformMessageSender.sendRegisterStatus(context, !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName(), status);
		}

		@Override
		public boolean isValid() {
			// The brand check is only logged; validity rests solely on appId and appKey both being
			// non-empty.
			String str = StringDecoder._se_v1("").intern() + MzSystemUtils.isBrandMeizu(context);
			DebugLogger.e(StringDecoder._se_v1("").intern(), str);
			return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
		}

		@Override
		public BasicPushStatus executeTask() {
			return doRegister();
		}

		// Returns true when the cached push id is missing, belongs to another device or has expired
		protected boolean isCacheValid(String cache, int expiredTime) {
			String deviceId = DeviceIdUtils.getDeviceId(context);
			// The raw cache is tested first and its converted form only when the raw one fails, so
			// the result is true only if both forms fail.
			boolean cacheValid = isExpired(deviceId, cache, expiredTime);
			if (cacheValid) {
				String oldPushId = PushIdConverter.convert(cache);
				cacheValid = isExpired(deviceId, oldPushId, expiredTime);
			}
			return cacheValid;
		}

		private boolean isExpired(String deviceId, String cache, int expiredTime) {
			if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(cache)) {
				return true;
			}
			// The push id must begin with the device id, so device id "abc" accepts "abc123" but
			// rejects "xyz123".
			if (!cache.startsWith(deviceId)) {
				return true;
			}
			long now = System.currentTimeMillis() / 1000;
			// expiredTime is compared as seconds since the epoch.
			if (now > expiredTime) {
				return true;
			}
			return false;
		}

		@Override
		protected BasicPushStatus createStatus() {
			return buildInvalidStatus();
		}

		@Override
		protected BasicPushStatus createFailedStatus() {
			return buildEmptyStatus();
		}

		@Override
		public Intent buildIntent() {
			Intent intent = new Intent();
			intent.putExtra(StringDecoder._se_v1("").intern(), appId);
			intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
			intent.putExtra(StringDecoder._se_v1("").intern(), context.getPackageName());
			intent.putExtra(StringDecoder._se_v1("").intern(), getPushType());
			return intent;
		}

		@Override
		protected int getPushType() {
			return 2;
		}

		public RegisterStatus doRegister() {
			RegisterStatus status = new RegisterStatus();
			String cache = AdRecorder.getPushId(context, targetPackage);
			int expiredTime = AdRecorder.getExpireTime(context, targetPackage);
			if (!isCacheValid(cache, expiredTime)) {
				status.setCode(StringDecoder._se_v1("").intern());
				status.setMessage(StringDecoder._se_v1("").intern());
				status.setPushId(cache);
				// Remaining lifetime in seconds: an expiry of 1000 with a current time of 900
				// gives 100.
				status.setExpireTime((int) (expiredTime - System.currentTimeMillis() / 1000));
			} else {
				// The stored id is blanked before re-registering, so a failed request leaves no
				// stale id behind.
				AdRecorder.setPushId(context, "", targetPackage);
				String deviceId = DeviceIdUtils.getDeviceId(context);
				// Delays follow retryCount*10, giving 0, 10 and 20 seconds; on the fourth attempt
				// the request is sent even if the device id is still empty.
				if (TextUtils.isEmpty(deviceId) && retryCount < 3) {
					DebugLogger.i(StringDecoder._se_v1("").intern(),
							StringDecoder._se_v1("").intern() + retryCount * 10 + StringDecoder._se_v1("").intern());
					scheduleRetry(retryCount * 10);
					retryCount = retryCount + 1;
					status.setCode(StringDecoder._se_v1("").intern());
					status.setMessage(StringDecoder._se_v1("").intern());
				} else {
					retryCount = 0; //reset retryCount for next use
					HttpResponse result = requestFactory.requestRegister(appId, appKey, deviceId);
					if (result.isSuccess()) {
						// On success, the status is built from the response body string, replacing
						// the one created above.
						status = new RegisterStatus((String) result.getResult());
						DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
						if (!TextUtils.isEmpty(status.getPushId())) {
							AdRecorder.setPushId(context, status.getPushId(), targetPackage);
							// Expiry is stored as an absolute time: a current time of 1000 plus an
							// expire time of 3600 stores 4600.
							AdRecorder.setExpireTime(context, (int) (System.currentTimeMillis() / 1000 + status.getExpireTime()), targetPackage);
						}
					} else {
						NetworkError error = result.getError();
						if (error.getDetail() != null) {
							DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + error.getErrorCode() + StringDecoder._se_v1("").intern() + error.getDetail());
						}
						// On failure, the numeric error code becomes the status code and the error
						// message becomes the status message.
						status.setCode(String.valueOf(error.getErrorCode()));
						status.setMessage(error.getErrorMessage());
						DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + status);
					}
				}
			}
			return status;
		}
}
