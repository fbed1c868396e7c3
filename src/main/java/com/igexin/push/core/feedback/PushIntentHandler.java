/*
 * Handles an intent meant for this app. When its package extra matches the app package and its
 * callback extra matches the expected value, the callback extra is replaced with the forward value
 * and the intent is dispatched. It then builds a PushTaskBean from the intent's extras and reports
 * the action through FeedbackImpl.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class PushIntentHandler {
    private static final String EMPTY = "";
    private static PushIntentHandler instance;

    /**
     * Lazy singleton; handleIntent is static and does not use it.
     */
    public static PushIntentHandler getInstance() {
        if (instance == null) {
            synchronized (PushIntentHandler.class) {
                if (instance == null) {
                    instance = new PushIntentHandler();
                }
            }
        }
        return instance;
    }

    public static void handleIntent(Intent intent) {
        String historyFirst;
        String pkg = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String callbackKey = StringDecoder._se_v1("").intern();
        String currentAction = intent.getStringExtra(callbackKey);
        // A missing extra fails the null checks, so the intent is neither dispatched nor reported.
        if (pkg != null && currentAction != null && pkg.equals(CoreConfig.context.getPackageName()) && currentAction.equals(CoreConfig.expectedCallbackValue)) {
            intent.putExtra(callbackKey, CoreConfig.forwardCallbackValue);
            IntentDispatcher.getInstance().dispatch(intent);
            PushTaskBean task = new PushTaskBean();
            task.setAppid(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            task.setMessageId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            task.setTaskId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            task.setId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            String trueClz = StringDecoder._se_v1("").intern();
            intent.getStringExtra(trueClz);
            String falseClz = StringDecoder._se_v1("").intern();
            intent.getStringExtra(falseClz);
            try {
                // The action id extra is offset by 30010, so "5" becomes 30015. A missing or
                // non-numeric value throws NumberFormatException, caught below, so no feedback is
                // sent although the intent was already dispatched.
                int actionId = Integer.parseInt(intent.getStringExtra(StringDecoder._se_v1("").intern())) + 30010;
                task.setCurrentActionid(actionId);
                String key = StringDecoder._se_v1("").intern();
                // The boolean extra chooses which class-name extra is appended to the fixed prefix
                // in the feedback text.
                if (intent.getBooleanExtra(key, false)) {
                    historyFirst = new StringBuilder(StringDecoder._se_v1("").intern()).append(intent.getStringExtra(trueClz)).toString();
                } else {
                    historyFirst = new StringBuilder(StringDecoder._se_v1("").intern()).append(intent.getStringExtra(falseClz)).toString();
                }
                FeedbackImpl.getInstance().feedbackMessageAction(task, String.valueOf(actionId), historyFirst);
            } catch (Exception e) {
            }
        }
    }
}
