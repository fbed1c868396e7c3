/*
 * Runs a background thread with its own Looper, whose handler turns incoming messages into
 * analytics events. Either of two start codes creates an event for the content id in message.obj
 * and stores it under a fixed key in a map. The matching end code reports that stored event and
 * clears the slot. Another code stops the handler and quits the looper, and any unknown code only
 * logs a warning. The handler exists only after run has prepared the looper, so callers must wait
 * for the thread to start before posting to it.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.AnalyticsFacade;
import com.huawei.hms.scankit.p.AnalyticsEvent;
import com.huawei.hms.scankit.p.AppInfoReader;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.chavesgu.scan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class LooperThread extends Thread {
    /**
     * Held weakly so the thread does not keep the Context alive.
     */
    private WeakReference<Context> contextRef;
    /**
     * Null until run executes on the new thread.
     */
    Handler handler;

    public LooperThread(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public final void run() {
        // prepare must come before the Handler is created, since the Handler binds to this
        // thread's Looper; loop then blocks until quit.
        Looper.prepare();
        handler = new MessageHandler(contextRef);
        Looper.loop();
    }

    final static class MessageHandler extends Handler {

        private WeakReference<Context> contextRef;

        /**
         * Cleared by the quit message, after which every message is ignored.
         */
        private boolean alive = true;

        /**
         * One slot per decoded key; a null entry means no open event.
         */
        private HashMap<String, AnalyticsEvent> sessions = new HashMap<>();

        public MessageHandler(WeakReference<Context> context) {
            contextRef = context;
        }




        /**
         * Returns null unless AnalyticsFacade.b returns false for the context. In that case the
         * event is started from the AppInfoReader bundle and is given the content id twice.
         */
        private AnalyticsEvent createSession(String ContentId) {
            AnalyticsEvent session = null;

            if(!AnalyticsFacade.getInstance().b(contextRef.get())) {
                Bundle bundle = new AppInfoReader(contextRef.get()).read();
                session = AnalyticsFacade.getInstance().startEvent(contextRef.get(), bundle)
                .q(ContentId).r(ContentId).s(StringDecoder._se_v1("").intern());
            }
            return session;
        }

        /**
         * Reports only non-null events, so closing an empty or already cleared slot does nothing.
         */
        private static void closeSession(AnalyticsEvent session) {
            if (session != null) {
                AnalyticsFacade.getInstance().reportEvent(session);
            }
        }

        public final void handleMessage(Message message) {
            if (!alive) {
                return;
            }
            int msg = message.what;
            // Message codes are compared with resource ids, and start messages must carry the
            // content id as a String in message.obj.
            if (msg == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {

                AnalyticsEvent session = createSession((String) message.obj);
                sessions.put(StringDecoder._se_v1("").intern(), session);

            } else if (msg ==R.interpolator.fast_out_slow_in) {
                closeSession(sessions.get(StringDecoder._se_v1("").intern()));

                // Nulling the slot after reporting keeps a repeated end message from reporting the
                // same event again.
                sessions.put(StringDecoder._se_v1("").intern(), null);

            } else if (msg == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1) {

                AnalyticsEvent session = createSession((String) message.obj);
                sessions.put(StringDecoder._se_v1("").intern(), session);
            } else if (msg == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {

                closeSession(sessions.get(StringDecoder._se_v1("").intern()));
                sessions.put(StringDecoder._se_v1("").intern(), null);
            } else if (msg == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                // Setting alive to false drops any messages still handled before the loop actually
                // exits.
                alive = false;
                Looper.myLooper().quit();
            } else {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }
}
