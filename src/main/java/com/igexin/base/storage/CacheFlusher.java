/*
 * Drains registered in-memory log buffers into files on a timer, encrypting the text it appends.
 * One shared instance owns a single-thread scheduler that makes a pass every five seconds and
 * flushes each buffer that has reached its line-count or age threshold. A flush resolves the
 * buffer's path, joins and removes its pending lines, and locks the file. It then either starts a
 * new file with a public-key-encrypted key header and a random IV, or continues an existing file
 * by using its last 16 bytes as the IV. Each file's data key is kept RC4-wrapped in shared
 * preferences under the MD5 of the file's absolute path.
 */
package com.igexin.base.storage;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Cipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher
        implements Runnable
{

    /**
     * FileLogBuffer constructors fill this list, and run reads it on the scheduler thread; this
     * class adds no locking around it.
     */
    final List<FileLogBuffer> buffers = new ArrayList<>();
    private static CacheFlusher instance;

    /**
     * Creates the flusher lazily; being synchronized keeps two first callers from each starting a
     * scheduler thread.
     */
    public static synchronized CacheFlusher getInstance()
    {
        if (instance == null)
        {
            instance = new CacheFlusher();
        }
        return instance;
    }

    /**
     * Private so that only getInstance can create it, since each instance starts its own timer
     * thread.
     */
    private CacheFlusher()
    {
        ScheduledExecutorService ses = Executors.newScheduledThreadPool(1);
        // With a fixed delay, the next pass starts five seconds after the previous pass ends, so
        // flushes never overlap on this one thread.
        ses.scheduleWithFixedDelay(this, 5L, 5L, TimeUnit.SECONDS);
    }

    @Override
    public void run()
    {
        for (FileLogBuffer item : buffers)
        {
            // With the defaults of 10 lines and 30000 ms, three queued lines still flush once 30 s
            // have passed since the last flush. An empty buffer also passes the age test, and
            // flush returns early for it.
            if (item.isEnabled() && (item.lines.size() >= item.maxLines || SystemClock.elapsedRealtime()- item.lastFlushTime >= item.maxAgeMillis)) {
                flush(item);
                // The timestamp is reset even when flush returned false, so a failed buffer waits
                // for its next threshold before another try.
                item.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }

    /**
     * Returns false on a path, lock, release or setup failure, and true when nothing is pending or
     * after the write step. Lines are taken out of the buffer before the file is locked, and a
     * later failure does not put them back.
     */
    private static boolean flush(FileLogBuffer item)
    {
        // 字符集
        String CHARSET_NAME = StringDecoder._se_v1("").intern();
        // 密钥存储的参数名
        String KEYS_PARAM_NAME = StringDecoder._se_v1("").intern();
        // 密钥存储的SharedPreferences名字
        String KEYS_PREFS_NAME = StringDecoder._se_v1("").intern();

        // Declared outside the try so the save step below adds to the map read from preferences
        // instead of replacing other files' entries.
        JSONObject keys = null;
        try
        {
            String filePath = item.resolvePath(item.filePath);
            File cacheFile = new File(filePath);
            // 判断文件是否存在
            if (!cacheFile.exists())
            {
                // 创建文件
                File parent = cacheFile.getParentFile();
                // Gives up only when the parent directory is missing and cannot be created.
                if (!parent.exists() && !parent.mkdirs())
                {
                    return false;
                }
                if (!cacheFile.createNewFile())
                {
                    return false;
                }
            }
            // 判断是否是文件
            if (!cacheFile.isFile())
            {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            List<String> lines = item.lines;
            // The size is re-checked on every turn, so lines logged while draining are also taken
            // in this flush.
            while (lines.size() > 0)
            {
                sb.append(lines.remove(0)).append(StringDecoder._se_v1("").intern());
            }
            if (sb.length() <= 0)
            {
                // With nothing pending, the method reports success without opening or locking the
                // file.
                return true;
            }
            RandomAccessFile randomAccessFile = new RandomAccessFile(cacheFile, StringDecoder._se_v1("").intern());
            FileLock lock = null;
            try
            {
                // Blocks until an exclusive lock on the whole file is held, so another process
                // using the same lock cannot interleave its writes with this flush.
                lock = randomAccessFile.getChannel().lock();
                if (lock != null && lock.isValid())
                {
                    boolean isNewOpen = false;
                    // 写数据
                    String content = sb.toString();
                    String cacheKey = item.cipherKey;
                    // Each resolved path, for example each date substituted into the path, gets
                    // its own entry and therefore its own key.
                    String fileMd5 = StringUtil.getMD5(cacheFile.getAbsolutePath());
                    // 获取key
                    String key = null;
                    try
                    {
                        // Bad JSON leaves keys null and a missing entry leaves key null. Both
                        // exceptions are swallowed, and either case leads to generating a fresh
                        // key.
                        keys = new JSONObject(SharedPreferencesManager.get(KEYS_PREFS_NAME).getParam(KEYS_PARAM_NAME, "").toString());
                        key = keys.getString(fileMd5);
                    }
                    catch (JSONException e)
                    {
                        // do nothing
                    }
                    // 保存密钥时使用的默认口令
                    String DEFAULT_SECRET = StringDecoder._se_v1("").intern();
                    // 数据密钥的算法
                    String KEY_ALGORITHM = StringDecoder._se_v1("").intern();
                    byte[] dataKey;
                    // Without a stored key, the existing content cannot be continued, so any bytes
                    // already in the file are deleted. isNewOpen marks the new key for saving
                    // after the write.
                    if (TextUtils.isEmpty(key))
                    {
                        // 生成随机密钥
                        KeyGenerator keyGen = KeyGenerator.getInstance(KEY_ALGORITHM);
                        keyGen.init(128);
                        SecretKey secretKey = keyGen.generateKey();
                        dataKey = secretKey.getEncoded();
                        // 处理文件残余数据
                        if (cacheFile.length() > 0)
                        {
                            cacheFile.delete();
                        }
                        isNewOpen = true;
                    }
                    else
                    {
                        // The stored key is RC4-wrapped with the buffer's cipherKey, or with the
                        // default secret when that is empty. RC4 is symmetric, so the same call
                        // unwraps it.
                        String temp = cacheKey;
                        if (TextUtils.isEmpty(cacheKey))
                        {
                            temp = DEFAULT_SECRET;
                        }
                        dataKey = StringUtil.hexStringToBytes(key);
                        dataKey = Rc4Cipher.crypt(dataKey, temp.getBytes());
                    }
                    OutputStream os = null;
                    try
                    {
                        try
                        {
                            // 创建数据密钥
                            SecretKeySpec key_spec = new SecretKeySpec(dataKey, KEY_ALGORITHM);
                            byte[] iv = new byte[16];
                            // A non-empty file supplies its IV from its tail, so each append
                            // starts from the bytes the previous flush ended with.
                            if (randomAccessFile.length() != 0)
                            {
                                /*
                                 * <pre> 准备向量 获取初始向量,取文件最后16字节
                                 */
                                // 文件长度不足, 不合法
                                if (randomAccessFile.length() < 144)
                                {
                                    // Files shorter than 144 bytes are rejected, and the exception
                                    // leads to the plaintext fallback below.
                                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                                }
                                // 文件大小不是16字节的整数倍
                                if (randomAccessFile.length() % 16 != 0)
                                {
                                    // 删除文件最后一个不完整块
                                    int last_block_size = (int) (randomAccessFile.length() % 16);
                                    if (last_block_size < 16 && last_block_size > 0)
                                    {
                                        // A trailing partial block is trimmed. For example, a
                                        // 1000-byte file has 1000 % 16 = 8 extra bytes, so it is
                                        // cut to 992 and the IV is read from bytes 976–991.
                                        randomAccessFile.setLength(randomAccessFile.length() - last_block_size);
                                    }
                                    randomAccessFile.seek(randomAccessFile.length() - 16);
                                }
                                // 取文件最后16字节作为偏移向量
                                else
                                {
                                    randomAccessFile.seek(randomAccessFile.length() - 16);
                                }
                                // The read leaves the file pointer at the end, which is where the
                                // cipher stream on the same descriptor begins writing.
                                randomAccessFile.read(iv);
                            }
                            else
                            {
                                // 新文件: 创建初始向量并写入RSA加密后的密钥和初始向量
                                String key_hex = StringUtil.bytesToHexString(key_spec.getEncoded());
                                // The header is the encrypted hex of the data key followed by a
                                // fresh random IV, and the pointer ends right after it.
                                String publicKeyStr = StringDecoder._se_v1("").intern();
                                String rsaTransformation = StringDecoder._se_v1("").intern();
                                byte[] publicKeyBytes = Base64.decode(publicKeyStr, Base64.DEFAULT);
                                KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern());
                                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
                                RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
                                Cipher cipher = Cipher.getInstance(rsaTransformation);
                                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                                // write key
                                randomAccessFile.write(cipher.doFinal(key_hex.getBytes(CHARSET_NAME)));
                                // write IV
                                SecureRandom random = new SecureRandom();
                                random.nextBytes(iv);
                                randomAccessFile.write(iv);
                            }
                            Cipher dataCipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                            dataCipher.init(Cipher.ENCRYPT_MODE, key_spec, new IvParameterSpec(iv));
                            // A FileOutputStream on the RandomAccessFile's descriptor writes at
                            // that descriptor's current position.
                            os = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), dataCipher);
                        }
                        catch (Throwable e)
                        {
                            // 加密失败时以明文追加
                            e.printStackTrace();
                            // Any failure in key, IV or cipher setup, including the short-file
                            // exception, appends the content unencrypted instead.
                            os = new FileOutputStream(cacheFile, true);
                        }
                        // CipherOutputStream emits its buffered final block only on close, so the
                        // close in finally completes the ciphertext.
                        os.write(content.getBytes(CHARSET_NAME));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        IOUtils.close(os);
                    }
                    // 保存加密后的密钥
                    if (isNewOpen)
                    {
                        // keys is null here only when the stored JSON could not be parsed.
                        if (keys == null)
                        {
                            keys = new JSONObject();
                        }
                        // The same secret choice as the unwrap branch, so a later flush can
                        // recover this key with it.
                        String secret = TextUtils.isEmpty(cacheKey) ? DEFAULT_SECRET : cacheKey;
                        key = StringUtil.bytesToHexString(Rc4Cipher.crypt(dataKey, secret.getBytes()));
                        keys.put(fileMd5, key);
                        SharedPreferencesManager.get(KEYS_PREFS_NAME).saveParam(KEYS_PARAM_NAME, keys.toString());
                    }
                }
            }
            finally
            {
                try
                {
                    // The lock is released before the file is closed. A failure to release makes
                    // the method return false, even after the data was written.
                    if (lock != null && lock.isValid())
                    {
                        lock.release();
                    }
                }
                catch (Throwable t)
                {
                    return false;
                }
                finally
                {
                    IOUtils.close(randomAccessFile);
                }
            }
        }
        catch (Throwable t1)
        {
            // Any other error, including key generation or locking, also returns false.
            return false;
        }
        return true;
    }

}
