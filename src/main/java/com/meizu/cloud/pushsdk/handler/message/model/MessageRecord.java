/*
 * Wraps a MessageV3 together with a tag, an integer status and a retry count so the bundle can be
 * parcelled. The MessageV3 is nested with writeParcelable and read back with its own class loader.
 * The four fields are written and read in one fixed order. The public constructor sets only the
 * message; the setters fill in the rest.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageRecord implements Parcelable {

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel in) {
            return new MessageRecord(in);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };
    private MessageV3 message;
    private String tag;
    private int status;
    private int retries;

    /**
     * Order must mirror writeToParcel: message, tag, status, retries. MessageV3's class loader
     * lets readParcelable find its CREATOR when this is unparcelled in another context.
     */
    protected MessageRecord(Parcel in) {
        message = in.readParcelable(MessageV3.class.getClassLoader());
        tag = in.readString();
        status = in.readInt();
        retries = in.readInt();
    }

    /**
     * Only the message is stored; tag stays null and status and retries stay 0 until their setters
     * are called.
     */
    public MessageRecord(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getStatus() {
        return status;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getRetries() {
        return retries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // String concatenation prints a null message or tag as "null" rather than throwing.
        return StringDecoder._se_v1("").intern() + message
                + StringDecoder._se_v1("").intern() + tag + StringDecoder._se_v1("").intern()
                + StringDecoder._se_v1("").intern() + status
                + StringDecoder._se_v1("").intern() + retries + StringDecoder._se_v1("").intern();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(message, flags);
        dest.writeString(tag);
        dest.writeInt(status);
        dest.writeInt(retries);
    }
}
