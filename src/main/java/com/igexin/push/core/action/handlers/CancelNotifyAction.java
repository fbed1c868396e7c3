/*
 * Cancels a push notification named by a key and, on request, clears all notifications.
 * parseAction builds a CancelNotifyBean from JSON, and executeAction consumes it. executeAction
 * finds the key's stored type in the local database, combines the two to look up a running task in
 * CoreConfig.tasks, stops that task and deletes the row. It then cancels the notification id
 * tracked in CoreConfig.notificationIds. If nothing was cancelled and cancelAll is set, it clears
 * every notification and then forwards to the bean's next action id.
 */
package com.igexin.push.core.action.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.sdk.AssistManager;
import com.igexin.log.DebugLog;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.i.ActivityEntry;
import com.igexin.push.core.i.PushActivityCache;
import com.igexin.push.core.config.CancelNotifyBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public class CancelNotifyAction implements PushMessageInterface {

	/**
	 * Prefix for every log line written by this class.
	 */
	private static final String logTag = StringDecoder._se_v1("").intern() + CancelNotifyAction.class.getName();

	/**
	 * Logs the message, then deletes database rows whose single matched column equals it; any
	 * failure is only logged.
	 */
	private static void logStatus(String msg) {

		try {
			DebugLog.log(logTag + StringDecoder._se_v1("").intern() + msg);

			ClientSession.Holder.getInstance().dbHelper.deleteRows(StringDecoder._se_v1("").intern(),
					new String[] { StringDecoder._se_v1("").intern() }, new String[] { msg });
		} catch (Throwable e) {
			DebugLog.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
		}
	}

	@Override
	public boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
		// Stays empty unless the query returns a row, which makes the check below skip the task
		// lookup.
		String result = "";
		String where = StringDecoder._se_v1("").intern();
		String table = StringDecoder._se_v1("").intern();
		CancelNotifyBean bean = (CancelNotifyBean) actionBean;
		String key = bean.notifyKey;
		Context context = CoreConfig.context;
		// Serves both as the system service name and as the action type compared against the
		// task's pending action below.
		String serviceName = StringDecoder._se_v1("").intern();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(serviceName);

		// Set only when a tracked notification id was cancelled; it stops the cancel-all branch
		// from running.
		boolean notifySent = false;

		if (!TextUtils.isEmpty(key)) {
			Cursor res = null;
			try {
				res = ClientSession.Holder.getInstance().dbHelper.queryRows(table, new String[]{where},
						new String[] { key }, StringDecoder._se_v1("").intern());
				if (res != null) {
					// Only the first matching row is read; its type joined with the key forms the
					// task map key.
					if (res.moveToFirst()) {
						String type = res.getString(res.getColumnIndex(StringDecoder._se_v1("").intern()));
						result = PushActionHandler.getInstance().combine(key, type);
					}

					if (!result.equals("")) {
						PushTaskBean myBean = CoreConfig.tasks.get(result);
						if (myBean != null) {
							// The task is marked stopped before its row is deleted and its
							// notification cancelled.
							myBean.setStop(true);

							try {
								DebugLog.log(logTag + StringDecoder._se_v1("").intern() + key);
								ClientSession.Holder.getInstance().dbHelper.deleteRows(table,
										new String[]{where}, new String[] { key });
							} catch (Throwable e) {
								DebugLog.log(logTag + StringDecoder._se_v1("").intern() + e.toString());
							}

							// 执行停止任务之前 判断进行中配置是否存在 并且 进行中是否针对于通知
							String perActionId = String.valueOf(myBean.getPerActionid());
							if (!perActionId.equals(StringDecoder._se_v1("").intern())) {
								// Only a pending action of the notification type leads to a
								// cancel; a throw in this chain reaches the outer catch and skips
								// the cache step.
								if (myBean.getBaseAction(perActionId).getType().equals(serviceName)) {
									// add check for notification key match
									if (CoreConfig.notificationIds.containsKey(key)) {
										// cancel the notification with its id
										nm.cancel(CoreConfig.notificationIds.get(key));
										// Removing the id means a repeated cancel for the same key
										// finds nothing and can fall through to cancel-all.
										CoreConfig.notificationIds.remove(key);
										notifySent = true;
									}
								}
							}

							try {
								// drop the cached entry with id 11111111 if it belongs to this key
								ActivityEntry e = PushActivityCache.getInstance().getEntry(11111111L);
								// The cached entry is dropped only when its key matches; errors
								// here are ignored.
								if (e != null && e.getKey().equals(key)) {
									PushActivityCache.getInstance().removeEntry(e);
								}
							} catch (Throwable af) {
							}
						}
					}
				}
			} catch (Throwable e) {
			} finally {
				// The cursor is closed on every path, including after a swallowed exception.
				if (res != null) {
					res.close();
				}
			}
		}

		// 没有取消到指定通知且要求全部清除时，清除所有通知
		try {
			// Clearing everything happens only when cancelAll is set and the targeted cancel did
			// not happen.
			if ((!notifySent) && bean.cancelAll) {
				DebugLog.log(logTag + StringDecoder._se_v1("").intern());
				nm.cancelAll();

				AssistManager assistManager = AssistManager.getInstance();
				Context appContext = CoreConfig.context;
				// The brand calls require a non-null push manager that reports support.
				if (assistManager.pushManager != null && assistManager.pushManager.isSupport()) {
					String errorPrefix = StringDecoder._se_v1("").intern();
					String methodName = StringDecoder._se_v1("").intern();
					// Each branch reflectively calls a static method that takes a Context on a
					// class picked by brand code; a failure is logged and does not stop the
					// action.
					if (assistManager.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
						try {
							Class.forName(StringDecoder._se_v1("").intern())
									.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
						} catch (Throwable e) {
							DebugLog.log(errorPrefix + e.toString());
						}
						DebugLog.log(StringDecoder._se_v1("").intern());
					} else if (assistManager.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
						try {
							Class.forName(StringDecoder._se_v1("").intern())
									.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
						} catch (Throwable e) {
							DebugLog.log(errorPrefix + e.toString());
						}
						DebugLog.log(StringDecoder._se_v1("").intern());
					}
				}
			}
		} catch (Throwable e) {}

		// Forwarding happens whatever the cancel outcome; an empty next id ends the chain.
		if (!actionBean.getDoActionId().equals("")) {
			PushActionHandler.getInstance().forwardAction(taskBean.getTaskId(), taskBean.getMessageId(),
					actionBean.getDoActionId());
		}

		return true;
	}

	@Override
	public BaseActionBean parseAction(JSONObject actionObj) {
		String notify_key = StringDecoder._se_v1("").intern();

		String actionIdKey = StringDecoder._se_v1("").intern();
		String doActionKey = StringDecoder._se_v1("").intern();

		try {
			// All three keys must be present or null is returned; cancelAll is optional and
			// optBoolean makes it false when absent.
			if (actionObj.has(doActionKey) && actionObj.has(actionIdKey)
					&& actionObj.has(notify_key)) {
				CancelNotifyBean bean = new CancelNotifyBean();
				bean.setType(StringDecoder._se_v1("").intern());
				bean.setActionId(actionObj.getString(actionIdKey));
				bean.setDoActionId(actionObj.getString(doActionKey));

				bean.notifyKey = actionObj.getString(notify_key);
				bean.cancelAll = actionObj.optBoolean(StringDecoder._se_v1("").intern());

				return bean;
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
		// No preparation is needed before execution.
		return ActionPrepareState.success;
	}
}
