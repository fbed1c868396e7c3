/*
 * Starts the push core once per process. It stores the application context, brings up
 * TaskExecutor, registers itself as the task handler, configures the ConnectionManager, registers
 * the receivers, starts XfrManager, and then starts the session's PushController. Engine events
 * reach handle and are passed to PushActionHandler. Push-message actions kept in CoreConfig.tasks
 * run through dispatchAction, and feedback goes up through the controller's sendPacket.
 */
package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import android.content.Context;
import android.content.Intent;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.base.core.scheduler.task.TaskHandler;
import com.igexin.b.socket.task.ConnectionManager;
import com.igexin.codec.TaskExecutor;
import com.igexin.push.connect.XfrManager;
import com.igexin.push.core.action.handlers.CancelNotifyAction;
import com.igexin.push.core.action.handlers.IntentUriAction;
import com.igexin.push.core.action.handlers.StartAppAction;
import com.igexin.push.core.action.handlers.WebUrlAction;
import com.igexin.push.core.config.CancelNotifyBean;
import com.igexin.push.core.config.IntentActionBean;
import com.igexin.push.core.config.UrlBuilder;
import com.igexin.push.core.config.UrlParts;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.PacketCodec;
import com.igexin.push.protocol.message.PlainMessage;

import org.json.JSONObject;

// The push core: started by the Android service com.igexin.sdk.PushService. It brings up the session, the task
// engine, the timers and the connection, takes the engine's events for PushActionHandler and runs the actions
// of push messages.
public class PushService implements TaskHandler {
    private static final PushService instance = new PushService();
    /**
     * Volatile so that isRunning on another thread sees the value that start sets under its lock.
     */
    private static volatile boolean running;

    public static PushService getInstance() {
        return instance;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Synchronized and guarded by running, so repeated calls do nothing. The context is set first
     * because the executor and later steps read CoreConfig.context. running is set just before the
     * controller starts, so work started by the controller sees the core as running.
     */
    public synchronized void start(Context context) {
        if (running) {
            return;
        }
        CoreConfig.context = context.getApplicationContext();
        CoreConfig.sdkStarted = true;
        CoreConfig.pushEnabled = true;
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.init(CoreConfig.context);
        executor.registerTask(this);
        ConnectionManager.getInstance().setConfig(PacketCodec.defaultValue());
        PushActionHandler.registerReceivers();
        XfrManager.start();
        running = true;
        ClientSession.Holder.getInstance().pushController.start();
    }

    /**
     * Stops and then starts the controller. If start's checks fail, for example inside quiet
     * hours, the result is that the connection stays down.
     */
    public void restart() {
        ClientSession session = ClientSession.Holder.getInstance();
        session.pushController.stop();
        session.pushController.start();
    }

    public void dispatchIntent(Intent intent) {
        IntentDispatcher.getInstance().dispatch(intent);
    }

    // runs one action of a push message kept in CoreConfig.tasks
    public boolean dispatchAction(String taskId, String messageId, String actionId) {
        PushTaskBean task = CoreConfig.tasks.get(PushActionHandler.combine(taskId, messageId));
        // The method returns false for an unknown task or a null action id, without calling any
        // handler.
        if (task == null || actionId == null) {
            return false;
        }
        BaseActionBean action = task.getBaseAction(actionId);
        PushMessageInterface handler = handlerFor(action);
        if (handler == null) {
            return false;
        }
        // Only a prepare result of success lets the action execute. Any other state returns false.
        if (handler.prepareExecuteAction(task, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return handler.executeAction(task, action);
    }

    // sends a feedback JSON of a push message up
    public boolean dispatchFeedback(JSONObject feedback, PushTaskBean task) {
        PlainMessage message = new PlainMessage();
        message.contentFlags = 128;
        // The cast keeps only the low 32 bits of the millisecond clock, so the id can be negative
        // and repeats over time.
        message.packetId = (int) System.currentTimeMillis();
        message.text = StringDecoder._se_v1("").intern();
        message.content = feedback.toString();
        message.tag = CoreConfig.clientId;
        // true means sendPacket returned 0, which includes the case where the controller is not
        // connected and nothing is handed to the executor.
        return ClientSession.Holder.getInstance().pushController.sendPacket(
                PushActionHandler.combine(task.getTaskId(), task.getMessageId()), message, false) == 0;
    }

    /**
     * The first matching bean type picks the handler. Any other action type gives null, and
     * dispatchAction then returns false.
     */
    static PushMessageInterface handlerFor(BaseActionBean action) {
        if (action instanceof CancelNotifyBean) {
            return new CancelNotifyAction();
        }
        if (action instanceof IntentActionBean) {
            return new IntentUriAction();
        }
        if (action instanceof UrlParts) {
            return new StartAppAction();
        }
        if (action instanceof UrlBuilder) {
            return new WebUrlAction();
        }
        return null;
    }

    @Override
    public long getId() {
        // The id comes from the class name's hash, so it stays the same between runs.
        return PushService.class.getName().hashCode();
    }

    // engine events: decoded server messages and connection events
    @Override
    public boolean handle(SchedulableTask event) {
        return PushActionHandler.getInstance().handleEvent(event);
    }
}
