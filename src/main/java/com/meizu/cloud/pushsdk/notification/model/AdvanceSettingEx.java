/*
 * Holds one mutable setting, the sound title, which stays null until it is set.
 */
package com.meizu.cloud.pushsdk.notification.model;

/** Further notification settings of a message. */
public class AdvanceSettingEx {
    private String soundTitle;

    public void setSoundTitle(String soundTitle) {
        this.soundTitle = soundTitle;
    }

    public String getSoundTitle() {
        return soundTitle;
    }
}
