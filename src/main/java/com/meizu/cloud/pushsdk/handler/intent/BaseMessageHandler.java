/*
 * Turns incoming push intents into typed messages and routes each one through a fixed pipeline in
 * handleIntent: parse, validate, run a pre-hook, branch on the subclass's message type, and for
 * notification types build and show a notification. Subclasses fill in parsing, typing and the
 * hooks, while this base supplies shared helpers for reading intent extras, checking per-package
 * switches, clearing or badging notifications and forwarding arrivals to the app. isValidMessage
 * checks a message signature against a public key stored per package. When that fails, it fetches
 * a fresh key over HTTP and stores it if it verifies.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushCore;
import com.meizu.cloud.pushsdk.common.DeviceIdUtils;
import com.meizu.cloud.pushsdk.handler.MessageCallback;
import com.meizu.cloud.pushsdk.handler.MessageHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.handler.intent.security.MessageVerifier;
import com.meizu.cloud.pushsdk.network.HttpRequests;
import com.meizu.cloud.pushsdk.network.response.HttpResponse;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotifyInfo;
import com.meizu.cloud.pushsdk.notification.util.NotificationUtils;
import com.meizu.cloud.pushsdk.platform.api.PushPlatformManager;
import com.meizu.cloud.pushsdk.util.AdRecorder;
import com.meizu.cloud.pushsdk.util.CryptoUtils;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import org.json.JSONObject;

/**
 * Base handler that parses push intents and dispatches them by message type
 */
public abstract class BaseMessageHandler<T> implements MessageHandler {

	/**
	 * Receives arrival callbacks in notifyMessageArrived on the path where the platform lacks
	 * drawable small-icon support.
	 */
	private MessageCallback iPushHandler;
	/**
	 * Application context, held for the handler's whole life. It is used for preference lookups,
	 * notification calls and broadcasts.
	 */
	private Context ctx;
	/**
	 * Maps single-bit type codes to names for the type log line in handleIntent; nothing else
	 * reads it.
	 */
	private SparseArray<String> messageType;

	protected BaseMessageHandler(Context context, MessageCallback iPushHandler) {
		// A null context is rejected at once, because every helper below depends on getContext().
		if(context == null) throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
		// Keeping the application context rather than the caller's context avoids holding a
		// short-lived component such as an activity.
		ctx = context.getApplicationContext();
		this.iPushHandler = iPushHandler;
		// type code -> name, used for logging
		messageType = new SparseArray<>();
		// Keys run from 2 up to 1048576, each a distinct power of two, so a code outside this set
		// maps to nothing.
		messageType.put(2, StringDecoder._se_v1("").intern());
		messageType.put(4, StringDecoder._se_v1("").intern());
		messageType.put(16, StringDecoder._se_v1("").intern());
		messageType.put(32, StringDecoder._se_v1("").intern());
		messageType.put(8, StringDecoder._se_v1("").intern());
		messageType.put(64, StringDecoder._se_v1("").intern());
		messageType.put(128, StringDecoder._se_v1("").intern());
		messageType.put(256, StringDecoder._se_v1("").intern());
		messageType.put(512, StringDecoder._se_v1("").intern());
		messageType.put(2048, StringDecoder._se_v1("").intern());
		messageType.put(1024, StringDecoder._se_v1("").intern());
		messageType.put(4096, StringDecoder._se_v1("").intern());
		messageType.put(8192, StringDecoder._se_v1("").intern());
		messageType.put(16384, StringDecoder._se_v1("").intern());
		messageType.put(32768, StringDecoder._se_v1("").intern());
		messageType.put(65536, StringDecoder._se_v1("").intern());
		messageType.put(131072, StringDecoder._se_v1("").intern());
		messageType.put(262144, StringDecoder._se_v1("").intern());
		messageType.put(524288, StringDecoder._se_v1("").intern());
		messageType.put(1048576, StringDecoder._se_v1("").intern());
	}

	/** child can override the method to provide different message types */
	protected int getMessageType(T intent) {
		// Subclasses that do not override this return 0, which handleIntent treats as handled and
		// eligible for a notification.
		return 0;
	}

	private String getTypeName(int type) {
		// Returns null for an unmapped code, which then appears as the text null when concatenated
		// into the log.
		return messageType.get(type);
	}

	/** verification may be skipped once per package when no key is stored and the source matches */
	private boolean canSkipVerify(String publicKey, MessageV3 messageV3, String source) {
		// Skipping applies only when no key is stored, the source equals a fixed expected value,
		// and the package's skip flag is set. In every other case this logs the reason and returns
		// false.
		boolean empty = TextUtils.isEmpty(publicKey);
		String tag = StringDecoder._se_v1("").intern();
		String logMsg;
		if (!empty) {
			logMsg = StringDecoder._se_v1("").intern();
		} else if (!StringDecoder._se_v1("").intern().equals(source)) {
			logMsg = StringDecoder._se_v1("").intern();
		} else {
			if (AdRecorder.getSkipVerifyFlag(getContext(), messageV3.getPackageName())) {
				// Clearing the flag before returning makes the skip one-shot: the next message
				// from this package must be verified.
				AdRecorder.setSkipVerifyFlag(getContext(), messageV3.getPackageName(), false);
				return true;
			}
			logMsg = StringDecoder._se_v1("").intern();
		}
		DebugLogger.i(tag, logMsg);
		return false;
	}

	private boolean checkSignature(String publicKey, MessageV3 messageV3, String signature) {
		boolean empty = TextUtils.isEmpty(publicKey);
		String tag = StringDecoder._se_v1("").intern();
		// An empty key fails at once without attempting decryption. This is what sends
		// isValidMessage on to fetch a new key when nothing is stored.
		if (empty) {
			DebugLogger.e(tag, StringDecoder._se_v1("").intern());
			return false;
		}
		// The signature is decrypted with the key, and the verifier then compares the result
		// against the message's own content.
		String decrypted = CryptoUtils.decrypt(publicKey, signature);
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + decrypted);
		boolean verified = MessageVerifier.verify(decrypted, messageV3);
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + verified);
		return verified;
	}

	private String fetchPublicKey() {
		String publicKey = null;
		// up to two attempts
		for (int i = 0; i < 2; i++) {
			publicKey = requestToken();
			if (!TextUtils.isEmpty(publicKey)) {
				break;
			}
		}
		// May still be null or empty after both attempts, and checkSignature then rejects it.
		return publicKey;
	}

	@Override
	public boolean handleIntent(Intent intent) {
		// canHandle acts as a filter: intents it rejects return false before anything is parsed.
		if (!canHandle(intent)) return false;
		boolean handled = false;
		String typeLog = StringDecoder._se_v1("").intern() + getTypeName(getType());
		String tag = StringDecoder._se_v1("").intern();
		DebugLogger.i(tag, typeLog);
		T t = parseIntent(intent);
		// Validation gets the parsed object plus the raw body extra. On failure no hook runs and
		// false is returned.
		if(!checkValid(t, getMessageBody(intent))) {
			DebugLogger.e(tag, StringDecoder._se_v1("").intern());
			return false;
		}
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + t);
		// Runs for every valid message before the type switch, including types that end up
		// unhandled.
		onBeforeHandle(t);
		boolean showNotication = true;
		// Outcome per type: 0 and 2 are handled with a notification; 3 runs onSilentHandle and 4
		// runs onClickHandle, both handled without a notification; 1, 5 and unknown types are
		// neither handled nor notified.
		switch (getMessageType(t)) {
			case 0:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				handled = true;
				break;
			case 1:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				showNotication = false;
				break;
			case 2:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				handled = true;
				break;
			case 3:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				onSilentHandle(t);
				showNotication = false;
				handled = true;
				break;
			case 4:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				onClickHandle(t);
				showNotication = false;
				handled = true;
				break;
			case 5:
				DebugLogger.i(tag, StringDecoder._se_v1("").intern());
				showNotication = false;
				break;
			default:
				showNotication = false;
				break;
		}
		// Evaluated and logged for every type, so an override runs even when no notification can
		// follow.
		boolean shouldHandle = shouldHandle(t);
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + shouldHandle);
		// Only types 0 and 2 can pass all three conditions. buildNotification runs only here, just
		// before showNotification, followed by onAfterHandle.
		if (handled && showNotication && shouldHandle) {
			showNotification(t, buildNotification(t));
			onAfterHandle(t);
			DebugLogger.i(tag, StringDecoder._se_v1("").intern());
		}
		// The return value reflects the type switch alone; a false from shouldHandle still reports
		// the message as handled.
		return handled;
	}

	/** whether a notification should be shown for the message */
	protected boolean shouldHandle(T intent) {
		// Default lets every notification-type message through to showNotification.
		return true;
	}

	/** fill the notification content */
	protected NotificationCallback buildNotification(T intent) {
		// Default supplies no content, so a subclass that notifies usually overrides this.
		return null;
	}

	/** shows the notification built for the message */
	protected abstract void showNotification(T intent, NotificationCallback notification);

	/** passes the notification of an advertisement message to the notification controller */
	protected void reportAdvertisement(Context context, MessageV3 messageV3) {
		// Acts only when the message carries an advertisement option with a non-empty package. A
		// missing controller or notify info silently ends it.
		if(messageV3.getAdvertisementOption() != null && !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
			NotificationController controller = PushCore.getInstance(context).getNotificationController();
			if(controller != null) {
				NotifyInfo action = NotifyInfo.fromMessage(messageV3);
				if(action != null) controller.report(action.getNotifyId());
			}
		}
	}

	protected void notifyMessageArrived(MessageV3 messageV3) {
		// Advertisement messages that name a package are never forwarded as arrivals.
		if (messageV3 != null && messageV3.getAdvertisementOption() != null
				&& !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdPackage())) {
			return;
		}
		// On platforms without small-icon support the callback is invoked directly. Otherwise the
		// message is broadcast to its upload-data package, but only while that package's process
		// is running; if it is not, nothing is delivered.
		if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
			getPushHandler().onMessageArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
		} else if (MzSystemUtils.isRunningProcess(getContext(), messageV3.getUploadDataPackageName())) {
			String logMsg = StringDecoder._se_v1("").intern() + messageV3.getUploadDataPackageName();
			DebugLogger.i(StringDecoder._se_v1("").intern(), logMsg);
			Intent resultIntent = new Intent();
			// The target receives either the serialized message text or the message object itself,
			// depending on what its installed version supports.
			if (MinSdkChecker.isSupportTransmitMessageValue(ctx, messageV3.getUploadDataPackageName())) {
				String data = MessageParser.serialize(messageV3);
				resultIntent.putExtra(StringDecoder._se_v1("").intern(), data);
			} else {
				resultIntent.putExtra(StringDecoder._se_v1("").intern(), messageV3);
			}
			resultIntent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			Context context = getContext();
			String uploadDataPackageName = messageV3.getUploadDataPackageName();
			MzSystemUtils.sendMessageFromBroadcast(context, resultIntent, StringDecoder._se_v1("").intern(), uploadDataPackageName);
		}
	}

	protected abstract T parseIntent(Intent intent);

	protected void showStatusBarNotification(MessageV3 message) {
		// Despite its name, this clears the already posted notification for the upload-data
		// package. It uses the notify key when one is present and falls back to the numeric id
		// otherwise.
		NotifyInfo messageAction = NotifyInfo.fromMessage(message);
		if (messageAction != null) {
			DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + messageAction.getNotifyKey()
					+ StringDecoder._se_v1("").intern() + messageAction.getNotifyId());
			if (TextUtils.isEmpty(messageAction.getNotifyKey())) {
				NotificationUtils.clearNotificationById(getContext(), message.getUploadDataPackageName(), messageAction.getNotifyId());
			} else {
				NotificationUtils.clearNotificationByTag(getContext(), message.getUploadDataPackageName(), messageAction.getNotifyKey());
			}
		}
	}

	protected void onBeforeHandle(T intent) {
	}

	protected boolean checkValid(T intent, String packageName) {
		// Default accepts everything; overrides decide whether handleIntent continues.
		return true;
	}

	protected final boolean isValidMessage(MessageV3 messageV3, String source) {
		// Order of checks: no signature means reject; then the one-shot skip; then the stored key;
		// then a freshly fetched key.
		String signature = MessageVerifier.getSignature(messageV3);
		boolean empty = TextUtils.isEmpty(signature);
		String tag = StringDecoder._se_v1("").intern();
		if (empty) {
			DebugLogger.i(tag, StringDecoder._se_v1("").intern());
			return false;
		}
		// Keys are stored per message package, so each package verifies against its own key.
		String publicKey = AdRecorder.getPublicKey(getContext(), messageV3.getPackageName());
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + publicKey);
		if (canSkipVerify(publicKey, messageV3, source)) {
			DebugLogger.i(tag, StringDecoder._se_v1("").intern());
			return true;
		}
		boolean verified = checkSignature(publicKey, messageV3, signature);
		String successLog = StringDecoder._se_v1("").intern();
		if (verified) {
			DebugLogger.i(tag, successLog);
			return true;
		}
		// Reached both when the stored key is empty and when it fails to verify.
		String newPublicKey = fetchPublicKey();
		DebugLogger.i(tag, StringDecoder._se_v1("").intern() + newPublicKey);
		if (checkSignature(newPublicKey, messageV3, signature)) {
			// A fetched key is persisted only after it verifies, so a failed fetch never
			// overwrites the stored one.
			AdRecorder.setPublicKey(getContext(), messageV3.getPackageName(), newPublicKey);
			DebugLogger.i(tag, successLog);
			return true;
		}
		DebugLogger.e(tag, StringDecoder._se_v1("").intern());
		return false;
	}

	/** hook for post notification */
	protected void onAfterHandle(T intent) {
	}

	protected void onSilentHandle(T intent) {
	}

	protected boolean checkStatus(int type, String packageName) {
		boolean enable = true;
		// Type 0 reads the push switch and type 1 the notification switch; any other type is
		// reported as enabled.
		if(type == 0) {
			enable = AdRecorder.isPushEnabled(getContext(), packageName);
		} else if(type == 1) {
			enable = AdRecorder.isNotificationEnabled(getContext(), packageName);
		}
		DebugLogger.i(StringDecoder._se_v1("").intern(), packageName + (type == 0 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern()) + enable);
		return enable;
	}

	protected void onClickHandle(T intent) {
	}

	protected String getMessageId(Intent intent) {
		// Returns null when the extra is absent, as do the next two getters.
		return intent.getStringExtra(StringDecoder._se_v1("").intern());
	}

	protected String getTaskId(Intent intent) {
		return intent.getStringExtra(StringDecoder._se_v1("").intern());
	}

	protected String getMessageBody(Intent intent) {
		return intent.getStringExtra(StringDecoder._se_v1("").intern());
	}

	/** package name from the intent, or this app's package if absent */
	protected String getPackageFromIntent(Intent intent) {
		// A missing or empty extra falls back to this app's own package name.
		String pkgName = intent.getStringExtra(StringDecoder._se_v1("").intern());
		if (TextUtils.isEmpty(pkgName)) {
			pkgName = getContext().getPackageName();
		}
		return pkgName;
	}

	/** the device id the intent names, or this device's id if absent (callers take it as the message's device id) */
	protected String getTargetPackage(Intent intent) {
		String packageName = null;
		// A null intent is allowed here and goes straight to the fallback, which logs an error
		// with the id used.
		if (intent != null) {
			packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
		}
		if (TextUtils.isEmpty(packageName)) {
			packageName = DeviceIdUtils.getDeviceId(getContext());
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + packageName);
		}
		return packageName;
	}

	protected MessageCallback getPushHandler() {
		return iPushHandler;
	}

	/** falls back to the current time in seconds when the intent has no value */
	protected String getRequestId(Intent intent) {
		String requestId = intent.getStringExtra(StringDecoder._se_v1("").intern());
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + requestId);
		if(TextUtils.isEmpty(requestId)) {
			// The fallback is whole seconds; for example, 12345678 ms yields "12345".
			requestId = String.valueOf(System.currentTimeMillis()/1000);
		}
		return requestId;
	}

	protected boolean isFlagSet(Intent intent) {
		// Defaults to false when the extra is absent, just as getLongParam defaults to 0.
		boolean flag = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + flag);
		return flag;
	}

	protected long getLongParam(Intent intent) {
		long paramL = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0L);
		DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + paramL);
		return paramL;
	}

	protected boolean isOwnPackage(String pkg) {
		try {
			// Any exception, including malformed JSON, a null argument or a missing key, yields
			// false rather than propagating.
			JSONObject rootObj = new JSONObject(pkg);
			String packageName = rootObj.getString(StringDecoder._se_v1("").intern());
			return getContext().getPackageName().equals(packageName);
		} catch (Exception e) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return false;
		}
	}

	/** fetches the verification key over HTTP */
	protected String requestToken() {
		// The response result is cast to String and parsed by KeyResponse. The key it returns may
		// be empty, which fetchPublicKey treats as a failed attempt.
		HttpResponse task = HttpRequests.get(StringDecoder._se_v1("").intern()).build().execute();
		MessageVerifier.KeyResponse target = new MessageVerifier.KeyResponse((String) task.getResult());
		return target.getPublicKey();
	}

	public String getPayload(String json) {
		String payloadKey = StringDecoder._se_v1("").intern();
		String payload = "";
		try {
			JSONObject rootObj = new JSONObject(json);
			JSONObject rawObj = rootObj.getJSONObject(StringDecoder._se_v1("").intern());
			// Returns "" unless the nested object holds a non-empty value under the payload key.
			// Parse errors are logged and also yield "".
			if(rawObj.has(payloadKey) && !TextUtils.isEmpty(rawObj.getString(payloadKey))) {
				payload = rawObj.getString(payloadKey);
			}
		} catch (Exception e) {
			DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
		return payload;
	}

	protected void handleBadge(MessageV3 messageV3) {
		// Older platforms fall back to clearing the notification locally. Newer ones delegate to
		// the platform manager, by key when present, or else by a one-element id array.
		if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
			showStatusBarNotification(messageV3);
		} else {
			NotifyInfo messageAction = NotifyInfo.fromMessage(messageV3);
			if (messageAction != null) {
				DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + messageAction.getNotifyId()
						+ StringDecoder._se_v1("").intern() + messageAction.getNotifyKey());
				if (!TextUtils.isEmpty(messageAction.getNotifyKey())) {
					PushPlatformManager.getInstance(getContext()).handleByKey(messageV3.getUploadDataPackageName(), messageAction.getNotifyKey());
				} else {
					PushPlatformManager.getInstance(getContext()).handleByIds(messageV3.getUploadDataPackageName(), new int[]{messageAction.getNotifyId()});
				}
			}
		}
	}

	protected Context getContext() {
		return ctx;
	}

}
