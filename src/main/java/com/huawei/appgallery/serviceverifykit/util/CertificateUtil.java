/*
 * Loads, parses and checks X.509 certificates for service verification. A JSON array of encoded
 * certificates passes through parseCertificateList, toCertificates and parseCertificate to become
 * a list of X509Certificate objects. verifyChain checks that list against a leaf certificate,
 * using the public key from each step for the next, and then requires every entry after the first
 * to pass isCaCertificate. verifySignature checks a signature with a certificate's key and
 * algorithm, and the two subject matchers compare one subject attribute, cut out by extractValue,
 * with an expected value. Every member is static and no state is shared; caught failures are
 * logged and become null, false or an empty list.
 */
package com.huawei.appgallery.serviceverifykit.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.appgallery.serviceverifykit.util.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 证书解析与校验工具
 */
public class CertificateUtil {

    /**
     * Position of the keyCertSign bit in the boolean array that getKeyUsage returns, which follows
     * the standard X.509 KeyUsage bit order.
     */
    private static final int KEY_USAGE_KEY_CERT_SIGN_INDEX = 5;

    /**
     * The attribute is searched in an upper-cased copy of the subject, so callers must pass it in
     * upper case; the end delimiter is searched in the original string from the same start. For
     * example, a 2-character attribute found at index 10 gives a value starting at index 13, past
     * the name and its one separator character.
     */
    private static String extractValue(String subject, String attribute) {
        // 寻找属性的位置，如果不存在，返回-1
        int startIndex =
            subject.toUpperCase(Locale.getDefault()).indexOf(attribute + StringDecoder.decode("").intern());
        // 属性不存在则返回null
        if (startIndex == -1) {
            // A missing attribute gives null, which matchesSubjectField's equals call treats as no
            // match.
            return null;
        }
        // 找结束位置
        int endIndex = subject.indexOf(StringDecoder.decode("").intern(), startIndex);
        // 属性值开始位置需要跳过属性名后的一个字符
        int valueStart = startIndex + attribute.length() + 1;
        // 是否存在结束，不存在则从开始到结束都是值
        if (endIndex != -1) {
            return subject.substring(valueStart, endIndex);
        } else {
            // With no later delimiter, the attribute is the last one and its value runs to the end
            // of the subject.
            return subject.substring(valueStart);
        }
    }

    /**
     * 从apk里的asset读取证书
     *
     * @param context 上下文
     * @return 证书，读取失败则返回null
     */
    public static X509Certificate loadCertificate(Context context) {
        // Read before the try so the close handler in the finally block can use it.
        String closeErrorMessage = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        InputStream inputStream = null;
        X509Certificate certificate = null;
        try {
            // 从apk读取证书
            inputStream = context.getResources().getAssets().open(StringDecoder.decode("").intern());
            // 证书生成器
            CertificateFactory certificateFactory = CertificateFactory.getInstance(StringDecoder.decode("").intern());
            certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
        } catch (Resources.NotFoundException e) {
            // 文件不存在
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern());
        } catch (IOException e) {
            // IO错误
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern());
        } catch (CertificateException e) {
            // 证书生成错误
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern());
        } finally {
            // 关闭输入流
            if (inputStream != null) {
                // The stream is closed in finally so it is released whether parsing succeeded or
                // failed; a close failure is only logged and does not discard a certificate
                // already read.
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.INSTANCE.error(tag, closeErrorMessage);
                }
            }
        }
        // Stays null if the asset was missing, unreadable or not parseable.
        return certificate;
    }

    /**
     * 解析编码后的证书字符串
     */
    private static X509Certificate parseCertificate(String base64Certificate) {
        // Null or empty input returns null before any decoding is tried.
        if (TextUtils.isEmpty(base64Certificate)) {
            return null;
        } else {
            // The decoded bytes go to the byte-array overload, which also rejects a null or empty
            // result.
            return parseCertificate(ByteEncoder.decode(base64Certificate));
        }
    }

    /**
     * 解析证书byte数组
     */
    private static X509Certificate parseCertificate(byte[] encodedCertificate) {
        if (encodedCertificate == null || encodedCertificate.length == 0) {
            return null;
        }

        try {
            // 证书生成器
            CertificateFactory certificateFactory = CertificateFactory.getInstance(StringDecoder.decode("").intern());
            // 解析证书
            Certificate certificate =
                    certificateFactory.generateCertificate(
                            new ByteArrayInputStream(encodedCertificate));
            // 确保证书类型
            if (certificate instanceof X509Certificate) {
                // A certificate of any other type falls through to the null return below.
                return (X509Certificate) certificate;
            }
        } catch (CertificateException e) {
            // 证书解析异常
            Logger.INSTANCE.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }

        return null;
    }

    /**
     * 是否属于ca证书
     */
    private static boolean isCaCertificate(X509Certificate cert) {
        if (cert == null) {
            return false;
        }

        // getBasicConstraints returns -1 for a certificate that is not marked as a CA, so such a
        // certificate fails before key usage is checked.
        int basicConstraints = cert.getBasicConstraints();
        if (basicConstraints == -1) {
            return false;
        }
        // 如果keyCertSign位设置，说明这个证书可以用于签署证书
        boolean[] keyUsage = cert.getKeyUsage();
        // A certificate without a KeyUsage extension yields null here and is not treated as a CA,
        // so both conditions must hold.
        return keyUsage != null && keyUsage[KEY_USAGE_KEY_CERT_SIGN_INDEX];
    }

    /**
     * 是否匹配subject中某属性取值
     *
     * @param certificate 待匹配证书
     * @param value 属性取值
     * @return 匹配成功返回true，失败返回false
     */
    public static boolean matchesSubject(X509Certificate certificate, String value) {
        // Checks one fixed subject attribute through the shared matcher.
        return matchesSubjectField(certificate, StringDecoder.decode("").intern(), value);
    }

    /**
     * 匹配证书的subject中属性的取值
     *
     * @param certificate 待匹配证书
     * @param attribute 属性名称，需为大写
     * @param value 属性取值
     * @return 匹配成功返回true，失败返回false
     */
    private static boolean matchesSubjectField(X509Certificate certificate, String attribute,
                                               String value) {
        // An empty expected value never matches, even if the certificate's attribute is empty.
        if (certificate == null || TextUtils.isEmpty(attribute) || TextUtils.isEmpty(value)) {
            return false;
        }
        String str = certificate.getSubjectDN().getName();

        // The comparison is exact and case-sensitive; value is on the left so a null extraction
        // simply gives false.
        return value.equals(extractValue(str, attribute));
    }

    /**
     * 是否匹配subject中另一属性取值
     *
     * @param certificate 待匹配证书
     * @param value 属性取值
     * @return 匹配成功返回true，失败返回false
     */
    public static boolean matchesSubjectAttribute(X509Certificate certificate, String value) {
        return matchesSubjectField(certificate, StringDecoder.decode("").intern(), value);
    }

    /**
     * 验证证书链是否有效
     *
     * @param leaf 待验证证书
     * @param caCertificates 证书链
     * @return 证书链有效返回true，否则返回false
     */
    public static boolean verifyChain(X509Certificate leaf, List<X509Certificate> caCertificates) {
        // 检查证书链
        if (caCertificates == null || caCertificates.size() == 0) {
            // An empty list fails before the leaf is even examined.
            return false;
        }
        String tag = StringDecoder.decode("").intern();
        if (leaf == null) {
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern());
            return false;
        }

        try {
            // The leaf's validity period is checked against the current time, before any signature
            // in the list is checked.
            leaf.checkValidity();
        } catch (CertificateExpiredException | CertificateNotYetValidException e) {
            // 叶子证书不在有效期内
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern() + e.getMessage());
            return false;
        }

        // 初始化公钥
        PublicKey publicKey = leaf.getPublicKey();

        // 从后往前校验证书链合法性
        for (int i = caCertificates.size() - 1; i >= 0; i--) {
            // 获取证书链中的证书
            X509Certificate caCertificate = caCertificates.get(i);
            // The loop runs from the last entry to the first: the last entry must verify under the
            // leaf's key and each earlier one under the key of the entry after it. With [A, B, C],
            // C is checked with the leaf's key, B with C's, and A with B's. One null entry fails
            // the whole chain.
            if (caCertificate == null) {
                return false;
            }
            try {
                // 用当前公钥验证证书签名，无效会抛出异常
                caCertificate.verify(publicKey);
                // 检查证书当前是否在有效期内，无效会抛出异常
                caCertificate.checkValidity();
                // 获取证书的公钥
                publicKey = caCertificate.getPublicKey();
            } catch (CertificateException
                    | NoSuchAlgorithmException
                    | InvalidKeyException
                    | NoSuchProviderException
                    | SignatureException e) {
                // Any signature, validity or provider failure stops the walk and rejects the
                // chain; the final CA check runs only after every entry passed.
                Logger.INSTANCE.error(tag, StringDecoder.decode("").intern() + e.getMessage());
                return false;
            }
        }

        // 检查证书链中除第一个外是否都是ca证书
        return allCaCertificates(caCertificates);
    }

    /**
     * 验证签名是否有效
     *
     * @param certificate 待验证证书
     * @param signatureData 签名值应该对应的byte数组
     * @param signature 签名值
     * @return 有效时返回true，无效返回false
     */
    public static boolean verifySignature(X509Certificate certificate, byte[] signatureData,
                                          byte[] signature) {
        String tag = StringDecoder.decode("").intern();
        // An empty signatureData array is allowed through, but an empty signature is rejected.
        if (certificate == null
                || signatureData == null
                || signature == null
                || signature.length == 0) {
            Logger.INSTANCE.warn(tag, StringDecoder.decode("").intern());
            return false;
        }

        // The algorithm is the one named by the certificate's own signature algorithm, so the data
        // must have been signed with that same algorithm.
        try {
            // 匹配证书上的签名算法
            Signature verifyInstance = Signature.getInstance(certificate.getSigAlgName());
            // 初始化
            verifyInstance.initVerify(certificate.getPublicKey());
            // 更新签名的数据
            verifyInstance.update(signatureData);
            // 返回验签结果
            return verifyInstance.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException e) {
            Logger.INSTANCE.error(tag, StringDecoder.decode("").intern(), e);
            return false;
        }
    }

    /**
     * 验证证书链证书是否都是ca证书
     *
     * @param caCertificates 证书链，第一个证书不检查
     * @return 都是ca证书返回true，否则返回false
     */
    private static boolean allCaCertificates(List<X509Certificate> caCertificates) {
        // Starting at index 1 exempts the first entry, so a list with one certificate always
        // passes.
        for (int i = 1; i < caCertificates.size(); i++) {
            // 如果不是 CA 证书，则证书链无效
            if (!isCaCertificate(caCertificates.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 解析证书链字符串
     *
     * @param serviceSigningCertificates 证书列表
     * @return 证书列表
     */
    public static List<X509Certificate> parseCertificateChain(String serviceSigningCertificates) {
        // Malformed JSON, or an array of fewer than two entries, gives an empty list, which
        // verifyChain then rejects.
        return toCertificates(parseCertificateList(serviceSigningCertificates));
    }

    /**
     * 证书encodedCertificateList转证书List
     *
     * @param encodedCertificateList 编码过后的证书列表
     * @return 编码还原后的证书列表
     */
    private static List<X509Certificate> toCertificates(List<String> encodedCertificateList) {
        String tag = StringDecoder.decode("").intern();
        // A null input gives a new, modifiable empty list rather than null.
        if (encodedCertificateList == null) {
            Logger.INSTANCE.warn(tag, StringDecoder.decode("").intern());
            return new ArrayList<>();
        }

        // 创建长度合适的结果列表
        List<X509Certificate> certificateList = new ArrayList<>(encodedCertificateList.size());

        // 将证书列表转换成实际的证书
        for (String encodedCertificates : encodedCertificateList) {
            // 将证书解析成X509Certificate 对象
            X509Certificate certificate = parseCertificate(encodedCertificates);
            if (certificate == null) {
                Logger.INSTANCE.error(tag, StringDecoder.decode("").intern());
                // Undecodable entries are skipped, so the result can be shorter than the input and
                // later entries move to lower positions.
                continue;
            }

            certificateList.add(certificate);
        }

        return certificateList;
    }

    /**
     * 证书列表String转list
     *
     * @param serviceSigningCertificates 编码过后的证书列表
     * @return 编码的证书字符串列表
     */
    private static List<String> parseCertificateList(String serviceSigningCertificates) {
       // json结构
        try {
            // The input must be the text of a JSON array whose elements are encoded certificates.
            JSONArray certificateArray = new JSONArray(serviceSigningCertificates);
            // 不超过一个证书时返回空列表
            if (certificateArray.length() <= 1) {
                // Arrays with zero or one element are treated as having no usable chain.
                return Collections.emptyList();
            }

            List<String> certificateList = new ArrayList<>(certificateArray.length());
            for (int i = 0; i < certificateArray.length(); i++) {
                certificateList.add(certificateArray.getString(i));
            }
            return certificateList;
        } catch (JSONException e) {
            // json格式错误
            Logger.INSTANCE.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
        }

        // Reached only after a JSON error; the empty list returned here cannot be modified.
        return Collections.emptyList();
    }
}
