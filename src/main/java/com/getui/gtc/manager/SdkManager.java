/*
 * Singleton that runs SDK work on one background HandlerThread. Construction initializes the ID
 * manager, the config loader and the task scheduler, then posts a task that registers this
 * module's SdkInfo with StubCache. The public methods only post work to the same handler, so they
 * return at once and their tasks run in posting order on that thread. Exceptions inside posted
 * tasks are logged, not passed to callers.
 */
package com.getui.gtc.manager;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.i.logging.LogFacade;
import com.getui.gtc.constant.GtcIdManager;
import com.getui.gtc.dyc.config.SdkConfigApi;
import com.getui.gtc.entity.PolicyConfig;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.report.TaskScheduler;
import com.getui.gtc.server.ServerManager;

import java.util.Arrays;
import java.util.Map;

/**
 * 管理Sdk信息
 */
public final class SdkManager {

	/**
	 * 内部类方式的单例
	 */
	public static final class Holder {
		/**
		 * Built on first Holder access, which starts the thread and runs the initialization below.
		 */
		private static final SdkManager instance = new SdkManager();

		public static SdkManager getInstance() {
			return instance;
		}
	}

	private final Handler handler;
	final StubCache engine;

	private SdkManager() {
		final HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
		// The thread is never quit, so it lives as long as the process.
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());

		engine = StubCache.Holder.getInstance();

		// Runs before the posted task below, which reads GtcIdManager.appId and gtcId.
		GtcIdManager.initialize();

		DimConfigLoader.InstanceHolder.getInstance();

		TaskScheduler.start();

		handler.post(new Runnable() {
			@Override
			public final void run() {
				String name = StringDecoder._se_v1("").intern();
				try {
					SdkInfo.Builder builder = new SdkInfo.Builder()
							.moduleName(StringDecoder._se_v1("").intern())
							.version(StringDecoder._se_v1("").intern())
							.appid(GtcIdManager.appId)
							.cid(GtcIdManager.gtcId)
							.psUrl(String.format(
									StringDecoder._se_v1("").intern(),
									ServerManager.getServer(StringDecoder._se_v1("").intern()))
							);
					try {
						// The stub is added only if the named class can be loaded; otherwise the
						// info is built without it.
						Class.forName(name);
						builder.addStub(name, false);
					} catch (ClassNotFoundException ignored) {
					}
					engine.refresh(builder.build());
				} catch (Throwable t) {
					LogFacade.warn(t);
				}
			}
		});
	}

	/**
	 * 请求 GTC 的唯一id。
	 *
	 * @param callback id 回调函数
	 * @return 当前的 id
	 */
	public final String requestCid(final GtcIdCallback callback) {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					GtcIdManager.addIdCallback(callback);
				} catch (Exception e) {
					LogFacade.error(e);
				}
			}
		});

		// Returns the id as it is now, without waiting for the callback; the callback is
		// registered later on the handler thread.
		return GtcIdManager.gtcId;
	}

	/**
	 * 提交SDK数据。
	 *
	 * @param info 数据实例
	 */
	public final void submitSdkInfo(final SdkInfo info) {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					engine.refresh(info);
				} catch (Throwable t) {
					LogFacade.warn(t);
				}
			}
		});
	}

	/**
	 * 提交配置中与给定 id 对应的暂存数据，并从配置中移除这些条目。
	 *
	 * @param ids 要提交的条目 id
	 */
	public final void uploadEntries(final int[] ids) {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					if (ids == null) return;

					LogFacade.debug(StringDecoder._se_v1("").intern() + Arrays.toString(ids));

					for (int id : ids) {
						// Configs are listed again for each id, so each id sees what was saved for
						// the previous one.
						Map<String, Map<String, String>> configMap =
								SdkConfigApi.listAllConfigs(GtcProvider.context());

						if (configMap == null) {
							// A null config map stops processing of all remaining ids, not just
							// this one.
							break;
						}

						// find the config holding this id
						for (Map.Entry<String, Map<String, String>> entry : configMap.entrySet()) {
							Map<String, String> partition = entry.getValue();
							if (partition == null) continue;
							PolicyConfig config = PolicyConfig.parse(partition);
							if (config == null) continue;

							PolicyConfig.Entry item = config.getItem(id);
							if (item == null) continue;

							LogFacade.debug(StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());

							engine.refresh(item.sdkInfo);

							// remove the item from the stored config
							config.items.remove(id);
							partition.put(StringDecoder._se_v1("").intern(), config.toJson());
							SdkConfigApi.saveConfig(GtcProvider.context(), entry.getKey(), partition);
							// Only the first config holding the id is used; ids found in no config
							// are skipped silently.
							break;
						}
					}
				} catch (Throwable t) {
					LogFacade.warn(t);
				}
			}
		});
	}
}
