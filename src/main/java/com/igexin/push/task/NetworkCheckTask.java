/*
 * Decides periodically whether the push connection should be restarted. Each run refreshes
 * CoreConfig.networkAvailable. A reset happens only when all of these hold: the network is up, the
 * SDK is started, push is enabled, nothing is running, quiet hours are not in effect and
 * PushChecks.isExpired returns true. After a reset the task waits 30 minutes, otherwise 20.
 * PollingTask can pull a run forward through scheduleDelayed, and runs that come too often can
 * force a new device id.
 */
package com.igexin.push.task;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.ResetHelper;
import com.igexin.push.core.config2.ConfigStore;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.util.PushChecks;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTask extends ScheduledTask {
	public static final int TASK_ID = Integer.MIN_VALUE + 7;
	private static final String TAG = "";
	/**
	 * Wall-clock time of the last reset run, or of construction. A run that starts under 2500 ms
	 * later bumps CoreConfig.frequentCheckCount.
	 */
	private long lastTimeMillis;
	/**
	 * Start of the 72-second regeneration window. It changes only at construction and after a
	 * regeneration.
	 */
	public long lastElapsedRealtime;
	private static NetworkCheckTask instance = null;

	private NetworkCheckTask()
	{
		super(1200000L, (byte) 0);
		repeatable = true;
		lastTimeMillis = System.currentTimeMillis();
		lastElapsedRealtime = SystemClock.elapsedRealtime();
	}
	
	private void setLastElapsedRealtime(long value) {
		this.lastElapsedRealtime = value;
	}

	public static synchronized NetworkCheckTask getInstance() {
		if (instance == null) {
			instance = new NetworkCheckTask();
		}
		return instance;
	}
	
	private void rescheduleFromConfig() {
		scheduleDelayed(CoreConfig.networkCheckDelay);
	}
	
	public void scheduleDelayed(long delayedInMillis) {
		DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(delayedInMillis)));
		schedule(delayedInMillis, TimeUnit.MILLISECONDS);
	}

	@Override
	protected void doTask() {
		PushActionHandler.getInstance().registerReceivers();
		
		boolean quietHours = PushChecks.isInQuietHours(System.currentTimeMillis());
		boolean exp = PushChecks.isExpired();
		CoreConfig.networkAvailable = PushChecks.isNetworkConnected();
		
		DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.networkAvailable).append(StringDecoder._se_v1("").intern()).append(CoreConfig.running).append(StringDecoder._se_v1("").intern()).append(CoreConfig.sdkStarted).append(StringDecoder._se_v1("").intern()).append(CoreConfig.pushEnabled).append(StringDecoder._se_v1("").intern()).append(quietHours).append(StringDecoder._se_v1("").intern()).append(exp).toString());
		
		boolean condition = CoreConfig.networkAvailable && CoreConfig.sdkStarted && CoreConfig.pushEnabled && !CoreConfig.running && !quietHours && exp;
		if (condition)
		{
			// When the date that PushChecks.isAfterFixedDate tests has not passed and there is no
			// client id, the reset is put off for 15 minutes. lastTimeMillis and the counter stay
			// as they were.
			if (!PushChecks.isAfterFixedDate() && TextUtils.isEmpty(CoreConfig.clientId)) {
				schedule(900000L, TimeUnit.MILLISECONDS);
				DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
				return;
			}
			else {
				DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
			} if (System.currentTimeMillis() - lastTimeMillis < 2500L) {
				// Run came too soon after the previous one
				CoreConfig.frequentCheckCount++;
			} if (CoreConfig.frequentCheckCount > 30) {
				// For example, a 31st quick run 60 s after the mark clears the device id and
				// generates a new one, saves it asynchronously, resets the store, zeroes the
				// counter and moves the mark. Past 72 s nothing is cleared and the counter stays
				// above 30.
				if (Math.abs(SystemClock.elapsedRealtime() - lastElapsedRealtime) < 72000.0) {
					ConfigStore.getInstance();
					DebugLog.log(ConfigStore.LOG_PREFIX + StringDecoder._se_v1("").intern() + CoreConfig.clientId);
					CoreConfig.deviceId = null;
					ConfigStore.generateDeviceId();
					ConfigStore store = ConfigStore.getInstance();
					String deviceId = CoreConfig.deviceId;
					store.saveDeviceIdAsync(deviceId);
					ConfigStore.getInstance().reset();
					CoreConfig.frequentCheckCount = 0;
					NetworkCheckTask.getInstance().setLastElapsedRealtime(SystemClock.elapsedRealtime());
				}
			}

			// Set before resetting so that the next run's 2500 ms comparison measures from this
			// reset.
			lastTimeMillis = System.currentTimeMillis();
			ResetHelper.resetState();
			ResetHelper.resetConnection();
			schedule(1800000L, TimeUnit.MILLISECONDS);
		}
		else {
			DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
			schedule(1200000L, TimeUnit.MILLISECONDS);
		}
	}

	@Override
	public int getTaskId() {
		return TASK_ID;
	}

	@Override
	public void release() {
		// NO OP
	}
	
	@Override
	public void onComplete() {
		super.onComplete();
	}

}
