/*
 * Repeats at the interval IntervalManager returns, registering receivers and stamping
 * CoreConfig.startupTaskTime on each run. If a connection is running it asks PushActionHandler for
 * a sync; otherwise it schedules its own next run. onComplete also schedules the next run unless
 * the task is cancelled.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.IntervalManager;
import com.igexin.push.core.dispatch.PushActionHandler;

import java.util.concurrent.TimeUnit;

public final class StartupTask extends ScheduledTask {

	public static final int TASK_ID = Integer.MIN_VALUE + 6;
	private static final String TAG = "";
	private static StartupTask instance = null;
	
	public StartupTask()
	{
		super(IntervalManager.getInstance().getInterval(), (byte) 0);
		repeatable = true;
	}

	/**
	 * Creates the shared instance on the first call; the constructor is public, so other instances
	 * can also exist.
	 */
	public static StartupTask getInstance() {
		if (instance == null) {
			instance = new StartupTask();
		}
		return instance;
	}
	
	private static void doNothing() {
	}

	@Override
	protected void doTask() {
		PushActionHandler.getInstance().registerReceivers();
		CoreConfig.startupTaskTime = System.currentTimeMillis();
		
		if (CoreConfig.running) {
			System.currentTimeMillis();
			DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
			PushActionHandler.getInstance().requestSync();
		} else {
			DebugLog.log(StringDecoder._se_v1("").intern(), new Object[0]);
			scheduleNext();
		}
	}

	@Override
	public int getTaskId() {
		return TASK_ID;
	}

	@Override
	public void release() {
	}

	@Override
	public void onComplete() {
		super.onComplete();
		if (!cancelled) {
			scheduleNext();
		}
	}

	/**
	 * Reads the interval afresh on each call, so a changed IntervalManager value applies from the
	 * next run.
	 */
	public void scheduleNext() {
		schedule(IntervalManager.getInstance().getInterval(), TimeUnit.MILLISECONDS);
	}

}
