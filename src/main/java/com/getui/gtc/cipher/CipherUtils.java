/*
 * Provides a hex digest helper, block-wise file encryption through KeyedEncryptor, and a
 * reversible byte wrapping that frames DataCodec output with 8 bytes on each side. encrypt takes
 * those framing bytes from digestHex of the current time, so repeated calls on the same data can
 * differ. decrypt only strips the outer 8 bytes on each side, without checking them, and decodes
 * the rest. encryptFile removes the destination through FileUtils if any step throws.
 */
package com.getui.gtc.cipher;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.io.IOUtils;
import com.getui.gtc.util.codec.DataCodec;
import com.getui.gtc.filehash.FileUtils;
import com.getui.gtc.i.logging.LogFacade;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class CipherUtils {

    /**
     * Hashes the platform-default-charset bytes of src and returns the first 16 digest bytes as 32
     * lowercase hex characters. Any failure inside the try leaves the result null, including a
     * digest shorter than 16 bytes. A null src throws before the try.
     */
    public static String digestHex(String src) {
        byte[] bs = src.getBytes();
        char[] hexDigits = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        String hex = null;
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            md.update(bs);

            // 获得摘要
            byte[] digestBytes = md.digest();

            // 转换16进制字符串
            // 用字节表示就是 16 个字节
            char[] hexChars = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16 进制需要 32 个字符
            int k = 0; // 表示转换结果中对应的字符位置
            for (int i = 0; i < 16; i++) { // 从第一个字节开始，对摘要的每一个字节
                // 转换成 16 进制字符的转换
                byte b = digestBytes[i]; // 取第 i 个字节
                // The byte is sign-extended to int before the shift, and the 0xf mask drops the
                // extra bits. For 0xA3 (-93) this gives 0xA, and the low nibble gives 3, so the
                // pair is "a3".
                hexChars[k++] = hexDigits[b >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
                // >>> 为逻辑右移，将符号位一起右移
                hexChars[k++] = hexDigits[b & 0xf]; // 取字节中低 4 位的数字转换
            }
            hex = new String(hexChars); // 换后的结果转换为字符串

        } catch (Throwable ignored) {
        }

        return hex;
    }


    /**
     * 对源文件进行加密
     */
    public static void encryptFile(File source, File desti, String password) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {

            /* 源文件读入流 */
            fis = new FileInputStream(source);

            /* 加密文件输出流 */
            fos = new FileOutputStream(desti);
            bos = new BufferedOutputStream(fos);

            /* 缓存 */
            byte[] cache = new byte[1024]; // 用户存放文件内容的bytes数组

            /* 保存文件当前被读取到的位置 */
            int now = 0;

            // Each block of up to 1024 bytes is encrypted on its own and the results are
            // concatenated, so reading the file back needs the same block boundaries. A null
            // result from encrypt makes write throw, which lands in the catch below.
            while ((now = fis.read(cache)) != -1) {
                byte[] toWrite = new byte[now];
                System.arraycopy(cache, 0, toWrite, 0, now);
                toWrite = KeyedEncryptor.encrypt(toWrite, password);
                bos.write(toWrite);
            }
            bos.flush();
        } catch (Exception e) {
            LogFacade.error(e);
            // 删除不完整的输出文件
            FileUtils.deleteRecursively(desti);
        } finally {
            IOUtils.safeClose(fis);
            IOUtils.safeClose(bos);
            IOUtils.safeClose(fos);
        }
    }

    /**
     * 编码后在前后各加 8 字节
     */
    public static byte[] encrypt(byte[] data) {
        if (data == null) {
            return null;
        }

        byte[] b64 = DataCodec.encode(data);
        if (b64 != null) {
            String t = digestHex(String.valueOf(System.currentTimeMillis()));
            // For an encoded length of 12, the array is 28 bytes: hex characters 0-7 at 0-7, the
            // payload at 8-19, and hex characters 24-31 at 20-27.
            byte[] bytes = new byte[b64.length + 16];

            assert t != null;
            byte[] left = t.substring(0, 8).getBytes();
            byte[] right = t.substring(24, 32).getBytes();

            System.arraycopy(left, 0, bytes, 0, 8);
            System.arraycopy(b64, 0, bytes, 8, b64.length);
            System.arraycopy(right, 0, bytes, b64.length + 8, 8);

            return bytes;
        }

        return null;
    }

    /**
     * 去掉前后各 8 字节后解码
     */
    public static byte[] decrypt(byte[] data) {
        if (data == null) {
            return null;
        }

        // Input shorter than the 16 framing bytes yields null, while exactly 16 bytes decodes an
        // empty payload.
        if (data.length >= 16) {
            byte[] b64 = new byte[data.length - 16];
            System.arraycopy(data, 8, b64, 0, data.length - 16);

            return DataCodec.decode(b64);
        }

        return null;
    }
}
