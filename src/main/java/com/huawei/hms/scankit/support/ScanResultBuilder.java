package com.huawei.hms.scankit.support;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class ScanResultBuilder extends ScanReporter {

    public static PayloadBuilder createScanResult(List<Item> items,
                                               String appId,
                                               String packageName,
                                               String language,
                                               String requestId) {
        Logger2.info(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        PayloadBuilder payload = loadConfig();
        if (payload == null) return null;
        payload.setHeader(buildSignedRecord(
                ConfigHolder.config.getSecret(),
                appId, packageName, language));
        payload.setFooter(buildDetail(appId, packageName));
        payload.setBody(buildRecord(packageName, appId, requestId));
        payload.setExtra(ConfigAccessor.getSixthString(appId, packageName));
        payload.setItems(items);
        return payload;
    }

    public static ScanResultJson buildSignedRecord(String secret, String appId, String pkg, String lang) {
        ScanResultJson detail = ScanReporter.buildEvent(secret, appId, pkg, lang);
        String thirdString = ConfigAccessor.isAllowed(appId, pkg);
        String deviceKey = DeviceIdentity.getInstance().resolveKey(thirdString);
        long ts = System.currentTimeMillis();
        String toEncrypt = AppContext.getPackageName() + deviceKey + ts;
        String cipherText = CipherFactory.getInstance().encrypt(toEncrypt);
        detail.setTimestamp(String.valueOf(ts));
        detail.setExtraInfo(cipherText);
        return detail;
    }

    public static ResultEvent buildRecord(String requestId, String pkg, String lang) {
        ResultEvent body = ScanReporter.buildResult(requestId, pkg, lang);
        Pair<String, String> pair = DeviceIdentity.getInstance().getCachedPair(pkg, requestId);
        body.setAppId(pair.first);
        body.setPackageName(pair.second);
        body.setBuildDisplay(DeviceInfo5.getBuildDisplay());
        body.setDeviceKey(DeviceIdentity.getInstance().getKeyFour(pkg, requestId));
        return body;
    }

    public static Footer buildDetail(String appId, String pkg) {
        Footer footer = ScanReporter.buildPayload(appId, pkg);
        ScanState scanState = DeviceIdentity.getInstance().createTask(appId, pkg);
        footer.setEnd(DeviceIdentity.getInstance().resolveKey(ConfigAccessor.isAllowed(appId, pkg)));
        footer.setStart(ConfigAccessor.getFirstString(appId, pkg));
        footer.setDescription(DeviceIdentity.getInstance().getKeyOne(appId, pkg));
        switch (scanState.getType()) {
            case SHA256:
                footer.setSummary(scanState.getValue());
                break;
            case AES128:
                footer.setOrganizer(scanState.getValue());
                break;
            case HMAC_SHA256:
                footer.setLocation(scanState.getValue());
                break;
            default:
                break;
        }
        return footer;
    }

    public static Map<String, String> buildParams(String appId, String secret, String pkg) {
        Map<String, String> baseParams = ScanReporter.buildDeviceParams(appId, pkg);
        Map<String, String> extra = ConfigAccessor.getParams(appId, secret);
        if (extra == null) return baseParams;
        baseParams.putAll(extra);
        return baseParams;
    }
}
