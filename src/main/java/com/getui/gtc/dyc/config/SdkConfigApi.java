/*
 * Static entry points that read, save and watch grouped configuration by delegating to the
 * ConfigStore and ConfigDispatcher singletons. Every method first checks whether it runs outside
 * the main process and, if so, hands the caller's context to GtcProvider before touching those
 * singletons. getConfig adds a validation step and returns null without querying the store when
 * required fields are empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigDispatcher;
import com.getui.gtc.dyc.ConfigStore;
import com.getui.gtc.dyc.logger.GtcLogger;

import java.util.Map;

public class SdkConfigApi {

  /**
   * 获取所有分组配置
   */
  public static Map<String, Map<String, String>> listAllConfigs(Context context) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigStore.getInstance().getAllConfigs();
  }

  /**
   * 获取单个分组配置，配置无效时返回 null
   */
    public static Map<String, String> getConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // An invalid config never reaches the store; the caller gets null and the reasons are only
        // in the error log.
        if (!isValid(config)) {
            return null;
        }
    return ConfigStore.getInstance().getConfig(config);
  }

  /**
   * 获取当前的配置信息
     * @param channel 渠道
     * */
  public static Map<String, String> getConfigMap(Context context, String channel) {
    if (!CommonUtil.isMainProcess()) {
      GtcProvider.setContext(context);
    }
    return ConfigStore.getInstance().getChannelConfig(channel);
  }


    /**
     * 注册动态配置监听器
     *
     * @param listener 配置监听器
     */
    public static void addListener(Context context,ConfigListener listener) {
    if (!CommonUtil.isMainProcess()){
      GtcProvider.setContext(context);
    }
    ConfigDispatcher.getInstance().addListener(listener);
  }

  /**
   * Runs all four checks without stopping at the first failure, so every empty field among appId,
   * appKey, appSecret and name is logged, each message suffixed with the config's name. Example: a
   * config with only appId and name set logs two errors (appKey, appSecret) and returns false.
   */
  private static boolean isValid(SdkConfig config) {
    boolean result = true;
    if (TextUtils.isEmpty(config.getAppId())) {
            GtcLogger.logError(StringDecoder._se_v1("")
                    .intern() + config.getName());
      result = false;
    }
    if (TextUtils.isEmpty(config.getAppKey())) {
            GtcLogger.logError(StringDecoder._se_v1("")
                    .intern() + config.getName());
      result = false;
    }
    if (TextUtils.isEmpty(config.getAppSecret())) {
            GtcLogger.logError(StringDecoder._se_v1("")
                    .intern() + config.getName());
      result = false;
    }
    // name is filled by the Builder's channel call, so a config built without calling channel
    // fails this check.
    if (TextUtils.isEmpty(config.getName())) {
            GtcLogger.logError(StringDecoder._se_v1("")
                    .intern() + config.getName());
            result = false;
    }
    return result;
  }

    /**
    * 移除动态配置监听器
    *
    * @param listener 配置监听器
    */
   public static void removeListener(Context context, ConfigListener listener) {
     if (!CommonUtil.isMainProcess()) {
       GtcProvider.setContext(context);
     }
     ConfigDispatcher.getInstance().removeListener(listener);
   }

  /**
   * 对于渠道对应的新增或者删除的配置进行保存
   * @param context {@link Context}
   * @param channel 渠道名
   * @param map  要保存的数据
   */
  public static void saveConfig(Context context,String channel,Map<String,String> map){
    if (!CommonUtil.isMainProcess()){
      GtcProvider.setContext(context);
    }

    ConfigStore.getInstance().saveConfig(channel,map);
  }
}
