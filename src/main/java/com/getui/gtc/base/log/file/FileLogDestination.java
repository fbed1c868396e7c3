/*
 * Writes log messages to a per-app file as encrypted records. On a log call, log first makes sure
 * the file exists in a writable location. Under a class-wide lock it then creates or reuses a
 * handler thread, a session key generated with size 128 and a 16-byte IV. These are held in static
 * maps keyed by the resolved File, so every instance writing the same file shares them. persistKey
 * queues a header record holding the IV and the public-key-encrypted key, and each message is
 * queued as its own record on the same single-thread handler, so a header is written before the
 * records posted after it.
 */
package com.getui.gtc.base.log.file;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {
    /**
     * Shared by all instances and keyed by the resolved file, so two destinations on one file
     * reuse one thread, key and IV; ConcurrentHashMap allows the unlocked reads at the start of
     * log.
     */
    private static Map<File, IvParameterSpec> ivs = new ConcurrentHashMap<>();
    private static Map<File, Handler> handlers = new ConcurrentHashMap<>();
    private static Map<File, SecretKey> secretKeys = new ConcurrentHashMap<>();
    public Context context;
    public String fileName;
    public File logFile;
    /**
     * Per-instance copies of the shared entries for the current logFile, refreshed on every log
     * call.
     */
    private Handler handler;
    SecretKey secretKey;
    IvParameterSpec iv;

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        // The date is formatted once here, so an instance keeps the same file name for its whole
        // life.
        this.fileName = context.getPackageName() + StringDecoder._se_v1("").intern() + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date()) + StringDecoder._se_v1("").intern();
        // First choice of location; log falls back to the external and then the internal files
        // directory if this file can't be created or written.
        this.logFile = new File(GtcProvider.getSdcardPath() + StringDecoder._se_v1("").intern(), this.fileName);
    }

    /**
     * Appends a header record holding the IV and the session key encrypted with the public key.
     */
    private void persistKey(final File file) {
        // Runs on the file's handler thread, so it is ordered with the message writes posted after
        // it.
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                DataOutputStream dataOutputStream = null;
                FileLock fileLock = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
                    // Blocks until an exclusive lock on the file is held, so other processes that
                    // lock the same file can't interleave records; the append stream opened below
                    // writes while this lock is held.
                    fileLock = randomAccessFile.getChannel().lock();
                    if (fileLock != null && fileLock.isValid()) {
                        dataOutputStream = new DataOutputStream(new FileOutputStream(file, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        byte[] encrypted = CryptTools.encrypt(StringDecoder._se_v1("").intern(), publicKey, FileLogDestination.this.secretKey.getEncoded());
                        int length = encrypted.length;
                        // Header layout: tag byte 0, the raw IV bytes, the key ciphertext length
                        // as a 4-byte big-endian int, then the ciphertext.
                        dataOutputStream.write(0);
                        dataOutputStream.write(FileLogDestination.this.iv.getIV());
                        dataOutputStream.writeInt(length);
                        dataOutputStream.write(encrypted);
                    }
                } catch (Throwable th) {
                    System.out.println(StringDecoder._se_v1("").intern());
                    th.printStackTrace();
                } finally {
                    // The stream is flushed and closed before the lock is released, so all bytes
                    // are on disk while the file is still locked; the RandomAccessFile that owns
                    // the lock's channel closes last.
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    @Override // com.getui.gtc.base.log.ILogDestination
    public void log(int level, String tag, final String message) {
        // Fallback chain when the file is missing or read-only: create it at the current path,
        // then under getExternalFilesDir, then under getFilesDir, keeping the same file name each
        // time.
        if (!this.logFile.exists() || !this.logFile.canWrite()) {
            try {
                this.logFile.getParentFile().mkdirs();
                this.logFile.createNewFile();
            } catch (Throwable th) {
            }
            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(this.context.getExternalFilesDir(null), this.fileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable th) {
                }
            }
            if (!this.logFile.exists() || !this.logFile.canWrite()) {
                this.logFile = new File(this.context.getFilesDir(), this.fileName);
                try {
                    this.logFile.createNewFile();
                } catch (Throwable th) {
                    th.printStackTrace();
                    // If even internal storage fails, the message is dropped.
                    return;
                }
            }
            // The file was just created: if a handler already exists for it, the header is written
            // again so the new file carries the IV and key; with no handler, the setup below
            // writes it.
            this.handler = handlers.get(this.logFile);
            if (this.handler != null) {
                persistKey(this.logFile);
            }
        }
        this.handler = handlers.get(this.logFile);
        this.secretKey = secretKeys.get(this.logFile);
        this.iv = ivs.get(this.logFile);
        if (this.handler == null || this.secretKey == null || this.iv == null) {
            // Checked again under the class lock so concurrent instances on the same file create
            // only one thread, key and IV.
            synchronized (FileLogDestination.class) {
                this.handler = handlers.get(this.logFile);
                if (this.handler == null) {
                    HandlerThread handlerThread = new HandlerThread(StringDecoder._se_v1("").intern());
                    handlerThread.start();
                    this.handler = new Handler(handlerThread.getLooper());
                    handlers.put(this.logFile, this.handler);
                }
                this.secretKey = secretKeys.get(this.logFile);
                if (this.secretKey == null) {
                    try {
                        // If the algorithm is unavailable, secretKey stays null and the next log
                        // call tries generation again.
                        this.secretKey = CryptTools.generateKey(StringDecoder._se_v1("").intern(), 128);
                        secretKeys.put(this.logFile, this.secretKey);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                this.iv = ivs.get(this.logFile);
                if (this.iv == null) {
                    this.iv = new IvParameterSpec(new SecureRandom().generateSeed(16));
                    ivs.put(this.logFile, this.iv);
                }
            }
            // Posted whenever the unlocked read found a piece missing, including when another
            // instance filled it in meanwhile, so a file may hold more than one header.
            persistKey(this.logFile);
        }
        // Captured because logFile may be reassigned by a later call before this runnable runs.
        final File file = this.logFile;
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                DataOutputStream dataOutputStream = null;
                FileLock fileLock = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
                    fileLock = randomAccessFile.getChannel().lock();
                    if (fileLock != null && fileLock.isValid()) {
                        dataOutputStream = new DataOutputStream(new FileOutputStream(file, true));
                        // Record layout: tag byte 112, a digest of the session key, the ciphertext
                        // length as a 4-byte big-endian int, then the message encrypted with the
                        // key and IV.
                        byte[] digest = CryptTools.digest(StringDecoder._se_v1("").intern(), FileLogDestination.this.secretKey.getEncoded());
                        // getBytes() encodes the message with the platform default charset.
                        byte[] encrypted = CryptTools.encrypt(StringDecoder._se_v1("").intern(), FileLogDestination.this.secretKey, FileLogDestination.this.iv, message.getBytes());
                        int length = encrypted.length;
                        dataOutputStream.write(112);
                        dataOutputStream.write(digest);
                        dataOutputStream.writeInt(length);
                        dataOutputStream.write(encrypted);
                    }
                } catch (Throwable th) {
                    // On failure the message itself is printed to standard output, followed by the
                    // stack trace.
                    System.out.println(StringDecoder._se_v1("").intern() + message);
                    th.printStackTrace();
                } finally {
                    if (dataOutputStream != null) {
                        try {
                            dataOutputStream.flush();
                            dataOutputStream.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fileLock != null && fileLock.isValid()) {
                        try {
                            fileLock.release();
                        } catch (IOException e) {
                        }
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
