package com.huawei.hms.availableupdate;

/** Configuration of an update dialog: its title string id. */
public abstract class DialogConfig {
    public final Object owner;

    public DialogConfig(Object owner) {
        this.owner = owner;
    }

    public abstract int getTitleId();
}
