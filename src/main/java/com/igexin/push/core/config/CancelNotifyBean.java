package com.igexin.push.core.config;

import com.igexin.push.extension.mod.BaseActionBean;

// Cancel-notification action: the notification key to cancel, or all of them.
public class CancelNotifyBean extends BaseActionBean {
    public String notifyKey;
    public boolean cancelAll;
}
