/*
 * Three alert flags, each true by default, so a new instance plays sound, lights and vibration
 * until a setter turns one off.
 */
package com.meizu.cloud.pushsdk.notification.model;

/** Which alerts a notification plays: sound, lights, vibration. */
public class NotifyType {
    private boolean sound = true;
    private boolean lights = true;
    private boolean vibrate = true;

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public void setLights(boolean lights) {
        this.lights = lights;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isSound() {
        return sound;
    }

    public boolean isLights() {
        return lights;
    }

    public boolean isVibrate() {
        return vibrate;
    }
}
