package com.igexin.push.extension.mod;

import org.json.JSONObject;

// An action kind of push messages: reads its bean from the message JSON, prepares and runs it.
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, stop
    }

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);

    boolean executeAction(PushTaskBean task, BaseActionBean action);
}
