package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.os.Handler;
import android.os.HandlerThread;

import com.igexin.b.socket.task.ConnectionHandler;
import com.igexin.log.DebugLog;
import com.igexin.push.d.PushController;
import com.igexin.push.database.DbHelper;

/** The push session: its controller, the connection's handler thread, the session key and the database. */
public final class ClientSession {
    public static final ClientSession instance = new ClientSession();
    /** extra query parameter the session adds to URLs */
    public static volatile String param;

    public final PushController pushController = new PushController();
    public final Handler handler;
    public volatile byte[] sessionKey;
    public DbHelper store;
    public DbHelper dbHelper;

    private ClientSession() {
        HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
        thread.start();
        handler = new ConnectionHandler(thread.getLooper());
    }

    public static String getParam() {
        return param;
    }

    /** Opens the session's database (which loads the stored config and tasks). */
    public synchronized void init() {
        if (store == null && CoreConfig.context != null) {
            store = new DbHelper(CoreConfig.context);
            dbHelper = store;
            try {
                store.open();
            } catch (Throwable t) {
                // as the SDK's own database reads do: logged, the start goes on (no database under a hidden name)
                DebugLog.log(StringDecoder._se_v1("").intern() + t.toString());
            }
        }
        CoreConfig.initDone = true;
    }

    public DbHelper getHelper() {
        return store;
    }

    public void setInitialized(boolean initialized) {
        CoreConfig.initialized.set(initialized);
    }

    /** Drops the session key: the next login makes a new one. */
    public void reset() {
        sessionKey = null;
    }

    public static final class Holder {
        private static final ClientSession INSTANCE = instance;

        private Holder() {
        }

        public static ClientSession getInstance() {
            return INSTANCE;
        }

        public static ClientSession get() {
            return INSTANCE;
        }
    }

    public static final class SessionHolder {
        private SessionHolder() {
        }

        public static ClientSession getInstance() {
            return Holder.INSTANCE;
        }
    }
}
