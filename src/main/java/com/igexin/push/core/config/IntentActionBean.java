package com.igexin.push.core.config;

import com.igexin.push.extension.mod.BaseActionBean;

// Intent-URI action: the intent to start and the action to run when it cannot start.
public class IntentActionBean extends BaseActionBean {
    public String intentUri;
    public String fallbackId;
}
