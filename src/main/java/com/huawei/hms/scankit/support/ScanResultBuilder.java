/*
 * Assembles an outgoing report payload. createScanResult starts from loaded configuration and
 * returns null when there is none. It then fills the header, footer, body, extra section and item
 * list from helpers that combine ScanReporter defaults with values from DeviceIdentity,
 * ConfigLookup and ConfigHolder. buildParams merges device parameters with configured extras for
 * callers that need a plain map.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.ma;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class ScanResultBuilder extends ScanReporter {

    public static PayloadBuilder createScanResult(List<ReportData> items,
                                               String appId,
                                               String packageName,
                                               String language,
                                               String requestId) {
        ReportLogger.i(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        PayloadBuilder payload = loadConfig();
        if (payload == null) return null;
        // The header is signed with the token held by ConfigHolder.instance, which must be set up
        // before this call.
        payload.setHeader(buildSignedRecord(
                ConfigHolder.instance.getToken(),
                appId, packageName, language));
        payload.setFooter(buildDetail(appId, packageName));
        payload.setBody(buildRecord(packageName, appId, requestId));
        payload.setExtra(com.huawei.hms.scankit.p.ConfigLookup.l(appId, packageName));
        payload.setItems(items);
        return payload;
    }

    /**
     * Encrypts the package name, device id and current time, concatenated, with the AES-128 cipher
     * and ConfigHolder's key. The same timestamp is stored on the record next to the cipher text.
     * The device id form depends on the flag from ConfigLookup.o.
     */
    public static ma buildSignedRecord(String secret, String appId, String pkg, String lang) {
        ma detail = ScanReporter.buildEvent(secret, appId, pkg, lang);
        boolean allowed = com.huawei.hms.scankit.p.ConfigLookup.o(appId, pkg);
        String deviceKey = DeviceIdentity.getInstance().getDeviceId(allowed);
        long ts = System.currentTimeMillis();
        String toEncrypt = AppContext.getPackageName() + deviceKey + ts;
        String cipherText = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encryptText(ConfigHolder.instance.getKey(), toEncrypt);
        detail.setTimestamp(String.valueOf(ts));
        detail.g(cipherText);
        return detail;
    }

    /**
     * Starts from ScanReporter's result. App id and package name are then overwritten by the pair
     * DeviceIdentity caches for these arguments.
     */
    public static ResultEvent buildRecord(String requestId, String pkg, String lang) {
        ResultEvent body = ScanReporter.buildResult(requestId, pkg, lang);
        Pair<String, String> pair = DeviceIdentity.getInstance().getCachedPair(pkg, requestId);
        body.setAppId(pair.first);
        body.setPackageName(pair.second);
        body.setBuildDisplay(SystemInfo.getBuildDisplay());
        body.setDeviceKey(DeviceIdentity.getInstance().getKeyFour(pkg, requestId));
        return body;
    }

    public static Footer buildDetail(String appId, String pkg) {
        Footer footer = ScanReporter.buildPayload(appId, pkg);
        ScanState scanState = DeviceIdentity.getInstance().getScanState(appId, pkg);
        footer.setEnd(DeviceIdentity.getInstance().getDeviceId(com.huawei.hms.scankit.p.ConfigLookup.o(appId, pkg)));
        footer.setStart(com.huawei.hms.scankit.p.ConfigLookup.g(appId, pkg));
        footer.setDescription(DeviceIdentity.getInstance().getKeyOne(appId, pkg));
        // Exactly one of summary, organizer or location receives the state value, chosen by its
        // type. Any other type leaves all three unset.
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

    /**
     * putAll lets configured extras replace device parameters that have the same key. A null extra
     * returns the device parameters unchanged.
     */
    public static Map<String, String> buildParams(String appId, String secret, String pkg) {
        Map<String, String> baseParams = ScanReporter.buildDeviceParams(appId, pkg);
        Map<String, String> extra = com.huawei.hms.scankit.p.ConfigLookup.c(appId, secret);
        if (extra == null) return baseParams;
        baseParams.putAll(extra);
        return baseParams;
    }
}
