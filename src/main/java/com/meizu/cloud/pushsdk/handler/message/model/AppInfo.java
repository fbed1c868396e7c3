/*
 * Holds one application's name, label, enabled flag, version and url, and can be built from a JSON
 * object or sent between Android components as a Parcelable. fromJson fills only name, label and
 * enabled, so version and url stay null until their setters run. The Parcel constructor and
 * writeToParcel both handle all five fields and must use the same order.
 */
package com.meizu.cloud.pushsdk.handler.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Parcelable {
  private String name;
  private String label;
  /**
   * Starts false, so a JSON object without the enabled key gives a disabled AppInfo.
   */
  private boolean enabled = false;
  private String version;
  private String url;

  public AppInfo() {
  }

  /**
   * Reads the fields in the same order writeToParcel writes them, and the boolean arrives as one
   * byte where any nonzero value means true.
   */
  protected AppInfo(Parcel in) {
    name = in.readString();
    label = in.readString();
    enabled = in.readByte() != 0;
    version = in.readString();
    url = in.readString();
  }

  public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
    @Override
    public AppInfo createFromParcel(Parcel in) {
      return new AppInfo(in);
    }

    @Override
    public AppInfo[] newArray(int size) {
      return new AppInfo[size];
    }
  };

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setEnabled(boolean en) {
    enabled = en;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setVersion(String ver) {
    version = ver;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getVersion() {
    return version;
  }

  public void setUrl(String uRl) {
    url = uRl;
  }

  public String getUrl() {
    return url;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Never returns null. A null object or a JSONException is logged, and the AppInfo comes back
   * with the fields set before the failure. Keys that hold JSON null are skipped by the isNull
   * checks.
   */
  public static AppInfo fromJson(JSONObject jsonObject) {
    String enabledKey = StringDecoder._se_v1("").intern();
    String labelKey = StringDecoder._se_v1("").intern();
    String nameKey = StringDecoder._se_v1("").intern();
    AppInfo appInfo = new AppInfo();
    String tag = StringDecoder._se_v1("").intern();
    String msg = "";
    if (jsonObject != null) {
      try {
        if (!jsonObject.isNull(nameKey)) {
          appInfo.setName(jsonObject.getString(nameKey));
        }
        if (!jsonObject.isNull(labelKey)) {
          appInfo.setLabel(jsonObject.getString(labelKey));
        }

        // A value of 0 means enabled
        if (!jsonObject.isNull(enabledKey)) {
          // The value is read with getInt, so 0 gives true and any other number gives false. A
          // value that cannot be read as an int throws and ends the parsing here.
          appInfo.setEnabled(jsonObject.getInt(enabledKey) == 0 ? true : false);
        }
        return appInfo;
      } catch (JSONException e) {
        msg = StringDecoder._se_v1("").intern() + e.getMessage();
      }
    } else {
      msg = StringDecoder._se_v1("").intern();
    }
    DebugLogger.e(tag, msg);
    return appInfo;
  }

  @Override
  public String toString() {
    return StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() +
        StringDecoder._se_v1("").intern() + label + StringDecoder._se_v1("").intern() +
        StringDecoder._se_v1("").intern() + enabled +
        StringDecoder._se_v1("").intern() + version + StringDecoder._se_v1("").intern() +
        StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(label);
    // Writes 1 for true and 0 for false, which matches the != 0 test in the Parcel constructor.
    dest.writeByte((byte) (enabled ? 1 : 0));
    dest.writeString(version);
    dest.writeString(url);
  }
}
