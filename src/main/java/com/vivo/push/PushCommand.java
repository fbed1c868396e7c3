/*
 * Base for every command exchanged with the push service: a fixed numeric id, the source package
 * and subclass fields, moved through a PushSerializer over a Bundle. Writing puts the id and
 * package under fixed keys and then calls encode, which subclasses extend through write. Reading
 * goes through fromBundle, which picks the subclass from the id before decode and read fill it in.
 */
package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.message.CountersMessage;
import com.vivo.push.message.NotificationDataMessage;
import com.vivo.push.message.NotificationItemMessage;
import com.vivo.push.message.PassThroughMessage;
import com.vivo.push.message.ProbeMessage;
import com.vivo.push.message.RangeMessage;
import com.vivo.push.message.TopicResultMessage;
import com.vivo.push.message.TimestampMessage;

/** A push command: its id, the package it comes from and its fields, written to and read from a Bundle. */
public abstract class PushCommand {

    static final String KEY_COMMAND = StringDecoder._se_v1("").intern();
    static final String KEY_PACKAGE = StringDecoder._se_v1("").intern();

    private final int command;
    private String packageName;

    public PushCommand(int command) {
        this.command = command;
    }

    public final int getCommand() {
        return command;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isSyncable() {
        return false;
    }

    /** Whether the command goes over the push service's sync channel. */
    public boolean usesPushService() {
        // Follows isSyncable unless a subclass overrides one of them; both are false here.
        return isSyncable();
    }

    protected String getDefaultAppId() {
        // Null when PushManager has no context yet, since it reads the manifest through that
        // context.
        return PushManager.getInstance().getAppId();
    }

    protected void encode(PushSerializer serializer) {
        write(serializer);
    }

    protected void decode(PushSerializer serializer) {
        read(serializer);
    }

    protected void write(PushSerializer serializer) {
    }

    protected void read(PushSerializer serializer) {
    }

    public final void writeToSerializer(PushSerializer serializer) {
        serializer.putInt(KEY_COMMAND, command);
        serializer.putString(KEY_PACKAGE, getPackageName());
        encode(serializer);
    }

    public final void writeToIntent(Intent intent) {
        // The serializer's constructor also stores this command's package and the intent's target
        // package in the new Bundle when they are not null.
        PushSerializer serializer = new PushSerializer(getPackageName(), intent.getPackage(), new Bundle());
        writeToSerializer(serializer);
        // putExtras merges into the intent's existing extras, so keys already there with the same
        // names are replaced.
        intent.putExtras(serializer.getPayload());
    }

    public final void writeClientIntent(Intent intent) {
        writeToIntent(intent);
    }

    /** Reads a command the push service sent (null when the id is not one this client handles). */
    public static PushCommand fromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        PushSerializer serializer = new PushSerializer(null, null, bundle);
        // A missing id reads as -1, which create maps to null like any other unknown id.
        PushCommand cmd = create(serializer.getInt(KEY_COMMAND, -1));
        if (cmd != null) {
            cmd.setPackageName(serializer.getString(KEY_PACKAGE));
            cmd.decode(serializer);
        }
        return cmd;
    }

    private static PushCommand create(int id) {
        switch (id) {
            case 3: return new PassThroughMessage();
            case 4: return new NotificationItemMessage();
            case 5: return new NotificationDataMessage();
            case 9: return new ProbeMessage();
            case 12: return new RangeMessage();
            case 20: return new TimestampMessage();
            case 2016: return new CountersMessage();
            // Both topic result ids share one class, which keeps the id it was created with.
            case 2002:
            case 2003: return new TopicResultMessage(id);
            default: return null;
        }
    }
}
