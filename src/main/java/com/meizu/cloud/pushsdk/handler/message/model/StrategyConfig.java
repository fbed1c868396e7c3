/*
 * Holds a strategy read from a JSON message (count, enabled flag and tag list) together with a
 * PushMessage built from the package name, registration id and push kit. It carries all of this
 * across Parcel boundaries. rawJson keeps the original text and is written to the Parcel and
 * included in toString. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyConfig implements Parcelable{

  private int count;
  private boolean enabled;
  /**
   * Stays null when the JSON has no tags key or parsing fails before that key is reached, so
   * callers of getTags must allow for null.
   */
  private List<String> tags;
  private PushMessage action;
  private String rawJson;

  protected StrategyConfig(Parcel in) {
    count = in.readInt();
    enabled = in.readByte() != 0;
    tags = in.createStringArrayList();
    action = in.readParcelable(PushMessage.class.getClassLoader());
    rawJson = in.readString();
  }

  /**
   * Fields are filled one at a time, so a JSONException partway through leaves the later fields at
   * their defaults (0, false, null). action is created after the try, so it is set even when msg
   * is not valid JSON.
   */
  public StrategyConfig(String msg, String packageName,String regId,String pushKit) {
    String TAGS = StringDecoder._se_v1("").intern();
    String ENABLED = StringDecoder._se_v1("").intern();
    String COUNT = StringDecoder._se_v1("").intern();
    rawJson = msg;
    try {
      JSONObject jsonObject = new JSONObject(msg);
      if (!jsonObject.isNull(COUNT)) {
        this.count = jsonObject.getInt(COUNT);
      }
      if (!jsonObject.isNull(ENABLED)) {
        this.enabled = jsonObject.getBoolean(ENABLED);
      }
      if (!jsonObject.isNull(TAGS)) {
        JSONArray array = jsonObject.getJSONArray(TAGS);
        this.tags = new ArrayList<>();
        // Each element is read with getString, so numbers become their string form. A JSON null
        // element throws, and the list keeps the elements added before it.
        for (int index = 0; index < array.length(); ++index) {
          this.tags.add(array.getString(index));
        }
      }
    } catch (JSONException e) {
      DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
    }
    this.action = new PushMessage(packageName,regId,pushKit);
  }

  public static final Creator<StrategyConfig> CREATOR = new Creator<StrategyConfig>() {
    @Override
    public StrategyConfig createFromParcel(Parcel in) {
      return new StrategyConfig(in);
    }

    @Override
    public StrategyConfig[] newArray(int size) {
      return new StrategyConfig[size];
    }
  };

  public int getCount() {
    return count;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public List<String> getTags() {
    return tags;
  }

  public PushMessage getAction() {
    return action;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    return StringDecoder._se_v1("").intern() + count +
        StringDecoder._se_v1("").intern() + enabled +
        StringDecoder._se_v1("").intern() + tags +
        StringDecoder._se_v1("").intern() + action +
        StringDecoder._se_v1("").intern() + rawJson +StringDecoder._se_v1("").intern();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(count);
    dest.writeByte((byte) (enabled ? 1 : 0));
    // writeStringList accepts a null list and createStringArrayList reads it back as null, so an
    // unset tags list survives the round trip.
    dest.writeStringList(tags);
    dest.writeParcelable(action, flags);
    dest.writeString(rawJson);
  }
}
