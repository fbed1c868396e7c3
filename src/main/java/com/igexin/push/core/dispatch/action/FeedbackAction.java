/*
 * Handles server command 26, whose content is JSON text. The text is parsed once, and the parsed
 * object is offered to every server-command handler in a fixed order.
 */
package com.igexin.push.core.dispatch.action;

import com.igexin.log.DebugLog;
import com.igexin.push.core.dispatch.BaseAction;
import com.igexin.push.core.handler2.BindAliasHandler;
import com.igexin.push.core.handler2.FeedbackHandler;
import com.igexin.push.core.handler2.MessageHandler;
import com.igexin.push.core.handler2.ServerListHandler;
import com.igexin.push.core.handler2.SessionHandler;
import com.igexin.push.core.handler2.UnbindAliasHandler;
import com.igexin.push.protocol.ExtendedMessage;

import org.json.JSONObject;

// Command 26: a JSON command from the server. Each server-command handler checks the command's action itself,
// so the JSON is offered to them in turn.
public final class FeedbackAction extends BaseAction {
    private final MessageHandler[] handlers = {
            new BindAliasHandler(), new UnbindAliasHandler(), new FeedbackHandler(), new ServerListHandler(),
            new SessionHandler()};

    @Override
    public boolean handle(Object message) {
        // Only an ExtendedMessage whose content is a String is accepted. Anything else returns
        // false.
        if (!(message instanceof ExtendedMessage) || !(((ExtendedMessage) message).content instanceof String)) {
            return false;
        }
        JSONObject json;
        try {
            // Malformed JSON is logged and returns false, and no handler runs.
            json = new JSONObject((String) ((ExtendedMessage) message).content);
        } catch (Exception e) {
            DebugLog.log(e.toString());
            return false;
        }
        for (MessageHandler handler : handlers) {
            // Each handler's boolean result is ignored, and every handler is called. Once parsing
            // succeeds, the method returns true.
            handler.handle(message, json);
        }
        return true;
    }
}
