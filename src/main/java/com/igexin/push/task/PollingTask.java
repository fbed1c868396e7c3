/*
 * Runs a slow poll that makes NetworkCheckTask run almost at once when the connection is down but
 * should be up. start submits the task to TaskExecutor once and sets the poll delay. Each run
 * reschedules itself before checking the same CoreConfig and PushChecks conditions that
 * NetworkCheckTask uses.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.TaskExecutor;
import com.igexin.log.DebugLog;
import com.igexin.push.config.ConfigFlags;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.rule.ReconnectBackoff;
import com.igexin.push.rule.SessionState;
import com.igexin.push.util.PushChecks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTask extends ScheduledTask {
	public static final int TASK_ID = 20160629;
	
	/** 7 суток в миллисекундах. */
	public static final long WEEK_INTERVAL_MS = 7 * 24 * 60 * 60 * 1000L;

	private static final String TAG = "PollingTimerTask";
	/**
	 * Read from ConfigFlags once at construction, so later changes to that flag do not reach this
	 * instance.
	 */
	private long pollingIntervalMs; // unit: ms
	private AtomicBoolean started;
	
	public PollingTask() {
		super(WEEK_INTERVAL_MS, (byte) 0);
		repeatable = true;
		pollingIntervalMs = ConfigFlags.pollingInterval;
		started = new AtomicBoolean(false);
	}
	
	private void scheduleDelay(long delay) {
		schedule(delay, TimeUnit.MILLISECONDS);
	}
	
	@Override
	protected void doTask() {
		// Rescheduled first so that polling continues whether or not the condition below holds.
		schedule(pollingIntervalMs, TimeUnit.MILLISECONDS);
		boolean isQuietHours = PushChecks.isInQuietHours(System.currentTimeMillis());
		if (!CoreConfig.running && CoreConfig.networkAvailable && CoreConfig.sdkStarted && CoreConfig.pushEnabled && !isQuietHours && PushChecks.isExpired()) {
			DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
			SessionState session = SessionState.SingletonHolder.getInstance();
			// Only a non-null backoff of another type is replaced; a null backoff stays null.
			if (session.enabled && session.backoff != null && !(session.backoff instanceof ReconnectBackoff)) {
				session.backoff = new ReconnectBackoff();
			}
			CoreConfig.networkCheckDelay = 100l;
			NetworkCheckTask.getInstance().scheduleDelayed(CoreConfig.networkCheckDelay);			
		}
	}

	@Override
	public int getTaskId() {
		return TASK_ID;
	}
	
	public static final class SingletonHolder {
		private static final PollingTask INSTANCE = new PollingTask();

		private SingletonHolder() {
		}
		
		public static PollingTask getInstance() {
			return INSTANCE;
		}
	}
	
	private static PollingTask getSharedInstance() {
		return SingletonHolder.getInstance();
	}
	
	public void start() {
		// The started flag keeps repeated start calls from submitting the task twice; later calls
		// only reset the delay.
		if (!started.get()) {
			TaskExecutor.getInstance().execute(this, false, true);
			started.set(true);
		}
		scheduleDelay(pollingIntervalMs);
	}
	
	public void reschedule() {
		schedule(WEEK_INTERVAL_MS, TimeUnit.MILLISECONDS);
	}
}
