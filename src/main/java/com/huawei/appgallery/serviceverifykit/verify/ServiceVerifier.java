/*
 * Finds the installed components that answer a configured intent and keeps only those whose
 * publishing package can be trusted, returning one VerifyResult per trusted component. configure
 * stores every setting first; getVerifiedServices then queries the PackageManager, fixes the
 * current vendor, and hands the resolved components to verifyResolveInfoList, which hashes each
 * package's first signing certificate and calls verifyPackage. verifyPackage trusts a package
 * either through the trustedSignatures list or through a signature and certificate chain carried
 * in its meta-data, then scores vendor, preferred-package and parameter matches. Per-package
 * outcomes pass through instance fields such as trustedByName, basePriority, inPackageList and
 * paramMatchCount, so the verifier keeps mutable state between calls.
 */
package com.huawei.appgallery.serviceverifykit.verify;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.Builder.ComponentType;
import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit.ServiceParam;
import com.huawei.appgallery.serviceverifykit.model.VerifyResult;
import com.huawei.appgallery.serviceverifykit.util.ByteEncoder;
import com.huawei.appgallery.serviceverifykit.util.CertificateUtil;
import com.huawei.appgallery.serviceverifykit.util.HexUtils;
import com.huawei.appgallery.serviceverifykit.util.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceVerifier {

    private String serviceAction;
    /**
     * Maps a publisher package name to the digest strings accepted for it on the name-list path;
     * entries are compared exactly against the hex digest built in verifyResolveInfoList.
     */
    private Map<String, String[]> trustedSignatures;
    /**
     * Base priority for packages trusted through trustedSignatures; verifyPackage looks it up by
     * the same package name.
     */
    private Map<String, Integer> basePriorities;
    /**
     * Flags passed to every PackageManager query; getVerifiedServices also ORs in the meta-data
     * and signature flags for getPackageInfo.
     */
    private int queryFlags;
    /**
     * When non-empty, each verified package gets inPackageList 1 if its name appears here.
     */
    private List<String> preferredPackages;
    private List<ServiceParam> extraParams;
    /**
     * 1 requires every extra parameter to match, 2 counts the matches; see countMatchedParams.
     */
    private int paramMatchMode;
    /**
     * Meta-data key whose value checkVendor compares with the current vendor.
     */
    private String vendorMetaKey;
    /**
     * When empty, the vendor comes from Build.MANUFACTURER; otherwise it is passed to
     * invokeVendorHook.
     */
    private String vendorPropertyKey;
    /**
     * Used as the query intent whenever componentType is set; with no componentType, an intent is
     * built from serviceAction instead.
     */
    private Intent intent;
    /**
     * 是否通过签名名单信任，1为是
     */
    private int trustedByName;
    /**
     * 1 when the current package is in preferredPackages, as set by verifyPackage.
     */
    private int inPackageList;
    /**
     * Result of countMatchedParams for the current package, copied into its VerifyResult.
     */
    private int paramMatchCount;
    /**
     * Chooses which PackageManager query runs and where ApplicationInfo is read from; null means a
     * service query on serviceAction.
     */
    private ComponentType componentType;
    private Context context;
    // 签名验证关键信息
    private String certSubject;
    private String certIssuer;
    private String signMetaKey;
    private String certMetaKey;
    /**
     * 当前厂商
     */
    private String vendor;
    /**
     * 基础优先级
     */
    private int basePriority = 0;

    /**
     * Starts with empty collections and zero counters; configure replaces the collections with the
     * caller's references and must run before getVerifiedServices so the query settings are
     * present.
     */
    public ServiceVerifier(Context context) {
        trustedSignatures = new HashMap<>();
        basePriorities = new HashMap<>();
        preferredPackages = new ArrayList<>();
        extraParams = new ArrayList<>();
        paramMatchMode = 0;
        basePriority = 0;
        trustedByName = 0;
        inPackageList = 0;
        paramMatchCount = 0;
        this.context = context;
    }

    /**
     * Accepts only if every step passes in order: both strings are non-empty, the chain text
     * parses to at least one certificate, the chain verifies against the certificate
     * CertificateUtil.loadCertificate gives for the context, the first certificate matches
     * certSubject and certIssuer, and its signature over the bytes of signerCn, decoded from
     * signString by ByteEncoder, verifies. Each failing step logs and returns false.
     */
    private boolean verifyCertSignature(String signerCn, String signString, String certString) {
        String logTag = StringDecoder._se_v1("").intern();
        // 通过签名验证
        if (TextUtils.isEmpty(signString) || TextUtils.isEmpty(certString)) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
            return false;
        }
        List<X509Certificate> certs = CertificateUtil.parseCertificateChain(certString);
        if (certs.size() == 0) {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        // 验证签名证书链是否合法
        if (!CertificateUtil.verifyChain(CertificateUtil.loadCertificate(context), certs)) {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern());
            return false;
        }
        // The first certificate of the chain is treated as the signer whose key checks signString.
        X509Certificate signCert = certs.get(0);

        // 签名证书是否是合法的签发者
        if (!CertificateUtil.matchesSubject(signCert, certSubject)) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
            return false;
        }

        // 签名证书的属性是否合法
        if (!CertificateUtil.matchesSubjectAttribute(signCert, certIssuer)) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
            return false;
        }
        // If the encoding is unsupported, the error is logged and signerNameByte is still null
        // when passed to verifySignature.
        byte[] signerNameByte = null;
        try {
            signerNameByte = signerCn.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException error) {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern(), error);
        }
        if (CertificateUtil.verifySignature(signCert, signerNameByte, ByteEncoder.decode(signString))) {
            return true;
        } else {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern());
            return false;
        }

    }

    /**
     * Returns true only when packageName has an entry and one of its strings equals sig exactly;
     * no entry, a null array or no equal string gives false.
     */
    private boolean isTrustedSignature(String packageName, String sig) {
        // 通过名单验证
        if (trustedSignatures.containsKey(packageName)) {
            String[] sigs = trustedSignatures.get(packageName);
            if (sigs != null) {
                for (String s : sigs) {
                    if (sig.equals(s)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Needs both the signMetaKey and certMetaKey entries; the signed text joins the package name,
     * a fixed separator and the hex digest of the package's signing certificate.
     */
    private boolean verifyMetaSignature(Bundle metaData, String packageName, String sigStr) {
        String logTag = StringDecoder._se_v1("").intern();
        if (metaData.containsKey(signMetaKey) && metaData.containsKey(certMetaKey)) {
            if (verifyCertSignature(packageName + StringDecoder._se_v1("").intern() + sigStr,
                    metaData.getString(signMetaKey), metaData.getString(certMetaKey))) {
                return true;
            }
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern());
        } else {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern() + packageName
                    + StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Mode 1 returns 1 only if every key is present and its value's toString equals the expected
     * value, else 0; with three parameters and the second mismatching, the loop breaks with 0.
     * Mode 2 returns how many match, for example 2 of 3. Any other mode logs once per parameter
     * and returns 0, and an empty list returns 0 in every mode.
     */
    private int countMatchedParams(Bundle metaData, int mode, List<ServiceParam> requiredParam) {
        // 模式1：参数须全部匹配；模式2：统计匹配的参数个数
        int flag = 0;
        for (ServiceParam ep : requiredParam) {
            if (mode == 1) {
                if (!metaData.containsKey(ep.getKey()) || !metaData.get(ep.getKey()).toString().equals(ep.getValue())) {
                    flag = 0;
                    break;
                }
                flag = 1;
            } else if (mode == 2) {
                if (metaData.containsKey(ep.getKey()) && metaData.get(ep.getKey()).toString().equals(ep.getValue())) {
                    flag += 1;
                }
            } else {
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            }
        }
        return flag;
    }

    /**
     * The declared value is turned into a string and compared ignoring case, so a value differing
     * from the current vendor only in case still gives 1.
     */
    private int checkVendor(Bundle metaData, String currentVendor) {
        // 声明了厂商时，与当前厂商一致返回1，否则返回-1；未声明返回0
        if (metaData.containsKey(vendorMetaKey)) {
            if (!String.valueOf(metaData.get(vendorMetaKey)).equalsIgnoreCase(currentVendor)) {
                return -1;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Returns 1 if any element equals item, else 0; the loop scans the whole list even after a
     * match.
     */
    private int containsItem(String item, List<String> list) {
        int contains = 0;
        for (String i : list) {
            if (i.equals(item)) {
                contains = 1;
            }
        }
        return contains;
    }

    /**
     * Returns null when the package has no meta-data or fails trust checking. With neither
     * signMetaKey nor certMetaKey present, the package is checked against trustedSignatures and
     * takes its base priority from basePriorities; with either key present it goes through
     * verifyMetaSignature, which needs both, and takes the component's resolve priority. Vendor,
     * preferred-list and parameter scores are then gathered into the VerifyResult.
     */
    private VerifyResult verifyPackage(PackageInfo pi, String sigStr, String publisherPackageName, int priority) {
        // 获取meta-data
        Bundle metaData = pi.applicationInfo.metaData;
        String logTag = StringDecoder._se_v1("").intern();
        if (metaData == null) {
            Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern() + publisherPackageName
                    + StringDecoder._se_v1("").intern());
            return null;
        }
        // 厂商校验
        int vendorResult = checkVendor(metaData, vendor);

        if (!metaData.containsKey(signMetaKey) && !metaData.containsKey(certMetaKey)) {
            // 非cert和sign模式，名单校验
            if (!isTrustedSignature(publisherPackageName, sigStr)) {
                Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern() + publisherPackageName);
                return null;
            }
            // 信任
            trustedByName = 1;
            basePriority = basePriorities.get(publisherPackageName).intValue();
        } else {
            if (!verifyMetaSignature(metaData, publisherPackageName, sigStr)) {
                Logger.INSTANCE.log(logTag, StringDecoder._se_v1("").intern() + publisherPackageName);
                return null;
            }
            // 信任
            trustedByName = 0;
            // priority is the ResolveInfo priority of the matched component.
            basePriority = priority;
        }

        if (!preferredPackages.isEmpty()) {
            inPackageList = containsItem(publisherPackageName, preferredPackages);
        }
        if (!extraParams.isEmpty()) {
            paramMatchCount = countMatchedParams(metaData, paramMatchMode, extraParams);
        }
        // Adds the meta-data version offset to the base priority chosen above; see resolveVersion.
        int version = resolveVersion(metaData, basePriority);
        VerifyResult result = new VerifyResult(publisherPackageName, version, trustedByName, vendorResult,
                inPackageList, paramMatchCount);
        return result;
    }

    /**
     * Activities and broadcast receivers are reported through activityInfo and every other type,
     * including null, through serviceInfo, which matches the service query chosen in
     * queryComponents.
     */
    private String getPublisherPackageName(ResolveInfo ri) {
        ApplicationInfo appInfo;
        String publisherPackageName;

        if (componentType == ComponentType.ACTIVITY || componentType == ComponentType.BROADCAST) {
            appInfo = ri.activityInfo.applicationInfo;
        } else {
            appInfo = ri.serviceInfo.applicationInfo;
        }
        publisherPackageName = appInfo.packageName;
        return publisherPackageName;
    }

    /**
     * With the version key present the result is basePriority plus the stored int, for example 10
     * + 3 = 13; with the key absent, or when reading it throws, the result is basePriority + 1000,
     * for example 1010.
     */
    private int resolveVersion(Bundle metaData, int basePriority) {
        int version;
        String metaKeyVersion = StringDecoder._se_v1("").intern();
        // 解析版本号
        if (metaData.containsKey(metaKeyVersion)) {
            try {
                int deltaVersion = metaData.getInt(metaKeyVersion);
                version = basePriority + deltaVersion;
            } catch (Exception e) {
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + metaData.getString(metaKeyVersion) + StringDecoder._se_v1("").intern());
                version = basePriority + 1000;
            }
        } else {
            version = basePriority + 1000;
        }
        return version;
    }

    /**
     * Loads a class by name through reflection and calls its public method taking one String with
     * a null receiver, so that method must be static, returning its String result. A missing
     * class, a missing method or any failure in the call logs and returns an empty string, which
     * checkVendor then compares with the declared vendor.
     */
    private static String invokeVendorHook(String metaKeyVendor) {
        String logTag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        Class cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
            return "";
        }

        Method method;
        try {
            method = cls.getMethod(StringDecoder._se_v1("").intern(), String.class);
            return (String) method.invoke(null, metaKeyVendor);
        } catch (Exception e) {
            Logger.INSTANCE.log(logTag,
                    StringDecoder._se_v1("").intern());
        }
        return "";
    }

    /**
     * Without a component type the query is always for services matching a new intent built from
     * serviceAction; with a type, the configured intent is used and ACTIVITY, BROADCAST or any
     * other type selects the activity, receiver or service query.
     */
    private List<ResolveInfo> queryComponents(PackageManager pm) {
        Intent intentQuery;
        if (componentType == null) {
            intentQuery = new Intent(serviceAction);
            return pm.queryIntentServices(intentQuery, queryFlags);
        }
        intentQuery = intent;
        if (componentType == ComponentType.ACTIVITY) {
            return pm.queryIntentActivities(intentQuery, queryFlags);
        } else if (componentType == ComponentType.BROADCAST) {
            return pm.queryBroadcastReceivers(intentQuery, queryFlags);
        } else {
            return pm.queryIntentServices(intentQuery, queryFlags);
        }
    }

    /**
     * Collects a VerifyResult for every resolved component that passes; packages with no
     * application info, no signatures or an empty first signature, packages that are not found,
     * and an unavailable digest algorithm are logged and skipped. Only the first signature is
     * hashed, and its hex digest is what both trust paths compare or sign against. A package
     * exposing several matching components is checked once per component and can appear more than
     * once.
     */
    private List<VerifyResult> verifyResolveInfoList(List<ResolveInfo> services, PackageManager pm, int flags) {
        String logTag = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        String packageName;
        PackageInfo pi;
        MessageDigest md;
        List<VerifyResult> results = new ArrayList<>();
        // 遍历可用的实现
        for (ResolveInfo ri : services) {
            packageName = getPublisherPackageName(ri);
            // 获取签名
            try {
                pi = pm.getPackageInfo(packageName, flags);
                if (pi.applicationInfo == null) {
                    Logger.INSTANCE.log(logTag, tag + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }
                Signature[] sigs = pi.signatures;
                if (sigs == null || sigs.length <= 0) {
                    Logger.INSTANCE.log(logTag, tag + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }
                byte[] sigBytes = sigs[0].toByteArray();
                if (sigBytes.length == 0) {
                    Logger.INSTANCE.log(logTag, tag + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }
                // A new digest instance is taken for each package, always with the same fixed
                // algorithm name.
                md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                byte[] digestBytes = md.digest(sigBytes);
                String sigStr = HexUtils.toHexString(digestBytes, true);
                VerifyResult result = verifyPackage(pi, sigStr, packageName, ri.priority);
                if (result != null) {
                    results.add(result);
                }

            } catch (PackageManager.NameNotFoundException ex) {
                Logger.INSTANCE.log(logTag,
                        tag + packageName + StringDecoder._se_v1("").intern());
                continue;
            } catch (NoSuchAlgorithmException ex) {
                Logger.INSTANCE.log(logTag,
                        tag + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
        }


        return results;
    }

    /**
     * Returns null when no component matches, but an empty list when components match and none is
     * verified. The vendor is fixed before verification so checkVendor sees the same value for
     * every package.
     */
    public List<VerifyResult> getVerifiedServices() {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> services = queryComponents(pm);
        if (services.size() == 0) {
            return null;
        }

        if (TextUtils.isEmpty(vendorPropertyKey)) {
            vendor = Build.MANUFACTURER;
        } else {
            vendor = invokeVendorHook(vendorPropertyKey);
        }

        // GET_META_DATA fills applicationInfo.metaData and GET_SIGNATURES fills signatures, both
        // of which verifyResolveInfoList and verifyPackage read.
        int flags = queryFlags | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES;
        List<VerifyResult> info = verifyResolveInfoList(services, pm, flags);
        return info;
    }

    /**
     * Stores every setting as given, keeping the caller's collection and intent references; call
     * it before getVerifiedServices.
     */
    public void configure(
            String serviceAction,
            String certSubject,
            String certIssuer,
            String signMetaKey,
            String certMetaKey,
            Map<String, String[]> trustedSignatures,
            Map<String, Integer> basePriorities,
            int queryFlags,
            List<String> preferredPackages,
            List<ServiceParam> extraParams,
            int paramMatchMode,
            String vendorMetaKey,
            String vendorPropertyKey,
            Intent intent,
            ComponentType componentType
    ) {
        this.serviceAction = serviceAction;
        this.certSubject = certSubject;
        this.certIssuer = certIssuer;
        this.signMetaKey = signMetaKey;
        this.certMetaKey = certMetaKey;
        this.trustedSignatures = trustedSignatures;
        this.basePriorities = basePriorities;
        this.queryFlags = queryFlags;
        this.preferredPackages = preferredPackages;
        this.extraParams = extraParams;
        this.paramMatchMode = paramMatchMode;
        this.vendorMetaKey = vendorMetaKey;
        this.vendorPropertyKey = vendorPropertyKey;
        this.intent = intent;
        this.componentType = componentType;
    }


}
