/*
 * Holds one delivered message's ids, its list of actions and a running record of which action is
 * current and which came before. Callers fill the action list through getActionChains and look
 * actions up by id with getBaseAction.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.List;

// A push message being delivered: its ids, its actions and the action running now.
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String id;
    private String appid;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    private List<BaseActionBean> actionChains = new ArrayList<>();

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    // the action that ran before becomes the previous one
    public void setCurrentActionid(int currentActionid) {
        // The old current id shifts into the previous one: setting 1 and then 3 leaves previous 1
        // and current 3.
        this.perActionid = this.currentActionid;
        this.currentActionid = currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public List<BaseActionBean> getActionChains() {
        // Returns the live list, so callers add actions to it directly.
        return actionChains;
    }

    public BaseActionBean getBaseAction(String actionId) {
        // A linear scan where the first action with a matching id wins; a null id never matches
        // and gives null.
        for (BaseActionBean action : actionChains) {
            if (actionId != null && actionId.equals(action.getActionId())) {
                return action;
            }
        }
        return null;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }
}
