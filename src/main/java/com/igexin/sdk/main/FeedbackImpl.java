/*
 * Builds a JSON record of one message action, adds it to the task cache as a type-3 record, then
 * sends the same text to the server through the session's push controller. The record is added
 * before the send is tried, so it goes into the cache whether or not the send succeeds.
 */
package com.igexin.sdk.main;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.ClientSession;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.config.TaskRecord;
import com.igexin.push.core.config2.TaskCache;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.message.PlainMessage;

import org.json.JSONObject;

// Tells the server which action of a push message ran: an up-message kept in TaskCache (type 3) until acknowledged.
public class FeedbackImpl {
    private static final FeedbackImpl instance = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return instance;
    }

    public boolean feedbackMessageAction(PushTaskBean task, String actionId) {
        return feedbackMessageAction(task, actionId, null);
    }

    /**
     * Returns false when a JSON put throws, when there is no push controller, or when sendPacket
     * returns anything but 0; extra is written only when it is non-null.
     */
    public boolean feedbackMessageAction(PushTaskBean task, String actionId, String extra) {
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), task.getTaskId());
            json.put(StringDecoder._se_v1("").intern(), task.getMessageId());
            json.put(StringDecoder._se_v1("").intern(), task.getAppid());
            json.put(StringDecoder._se_v1("").intern(), actionId);
            json.put(StringDecoder._se_v1("").intern(), String.valueOf(now));
            if (extra != null) {
                json.put(StringDecoder._se_v1("").intern(), extra);
            }
        } catch (Exception e) {
            return false;
        }
        String data = json.toString();
        // The last argument is the current time only while the core is flagged as running,
        // otherwise 0.
        TaskCache.getInstance().addTask(new TaskRecord(now, data, (byte) 3, CoreConfig.running ? now : 0L));
        PlainMessage message = new PlainMessage();
        message.contentFlags = 128;
        // The packet id keeps only the low 32 bits of the millisecond timestamp, so it can come
        // out negative.
        message.packetId = (int) now;
        message.text = StringDecoder._se_v1("").intern();
        message.content = data;
        message.tag = CoreConfig.clientId;
        ClientSession session = ClientSession.Holder.getInstance();
        // Checks the controller for null first; the destination is a fixed prefix joined to the
        // client id.
        return session.pushController != null && session.pushController.sendPacket(StringDecoder._se_v1("").intern() + CoreConfig.clientId, message, false) == 0;
    }
}
