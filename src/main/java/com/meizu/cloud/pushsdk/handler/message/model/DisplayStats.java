/*
 * Holds three integer counters (shows, clicks, closes) that are either filled from a JSON object
 * or passed between processes as a Parcelable. fromJson reads each counter only when its key holds
 * a non-null value and leaves the rest at 0. It returns an instance rather than null, logging
 * first when the input is null or malformed. The parcel constructor and writeToParcel must keep
 * the same field order.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayStats implements Parcelable {

    public static final Creator<DisplayStats> CREATOR = new Creator<DisplayStats>() {
        @Override
        public DisplayStats createFromParcel(Parcel in) {
            return new DisplayStats(in);
        }

        @Override
        public DisplayStats[] newArray(int size) {
            return new DisplayStats[size];
        }
    };
    private int showCount;
    private int clickCount;
    private int closeCount;

    public DisplayStats() {

    }

    /**
     * The read order (show, click, close) must match writeToParcel exactly, because the parcel
     * holds three bare ints with no names; reordering either side silently swaps the counts.
     */
    protected DisplayStats(Parcel in) {
        showCount = in.readInt();
        clickCount = in.readInt();
        closeCount = in.readInt();
    }

    /**
     * The three key strings come from StringDecoder at each call. For example, if the JSON holds
     * only the show key with value 5, the result has showCount 5 and the other two counts at 0.
     */
    public static DisplayStats fromJson(JSONObject jsonObject) {
        String closeCount = StringDecoder._se_v1("").intern();
        String clickCount = StringDecoder._se_v1("").intern();
        String showCount = StringDecoder._se_v1("").intern();
        DisplayStats stats = new DisplayStats();
        String TAG = StringDecoder._se_v1("").intern();
        String errorMessage;
        if (jsonObject != null) {
            try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case keeps the default 0. getInt throws JSONException when the value cannot be
                // read as an int.
                if (!jsonObject.isNull(showCount)) {
                    stats.setShowCount(jsonObject.getInt(showCount));
                }
                if (!jsonObject.isNull(clickCount)) {
                    stats.setClickCount(jsonObject.getInt(clickCount));
                }
                if (!jsonObject.isNull(closeCount)) {
                    stats.setCloseCount(jsonObject.getInt(closeCount));
                }
                return stats;
            } catch (JSONException e) {
                errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            errorMessage = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(TAG, errorMessage);
        return stats;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setCloseCount(int closeCount) {
        this.closeCount = closeCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + showCount
                + StringDecoder._se_v1("").intern() + clickCount
                + StringDecoder._se_v1("").intern() + closeCount + StringDecoder._se_v1("").intern();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(showCount);
        dest.writeInt(clickCount);
        dest.writeInt(closeCount);
    }
}
