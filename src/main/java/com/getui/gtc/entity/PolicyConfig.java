/*
 * Turns a configuration map into a set of policy entries keyed by numeric id, and writes them back
 * out as JSON. parse reads one JSON block from the map for a token and an array of entries, then
 * marks some entries as selected using a separate id list from the same map. Entries live in a
 * SparseArray, so getItem looks up by id while getItemAt and removeItem work by position in key
 * order. Each Entry can also travel through a Parcel or serialize itself to JSON, which toJson
 * nests under the token.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.i.logging.LogFacade;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PolicyConfig {

    /**
     * Keyed by entry id; SparseArray keeps its keys sorted, so the positions used by getItemAt and
     * removeItem follow ascending id, e.g. ids 7 and 3 sit at positions 1 and 0.
     */
    public SparseArray<Entry> items = new SparseArray<>();

    /**
     * Read from the same key as each entry's name, but at the top level of the block.
     */
    private String token;

    /**
     * Returns null when the block is absent or empty, or when any required field of the block or
     * of any entry is missing or of the wrong type, because the getX calls then throw and the
     * assignment to config is skipped.
     */
    public static PolicyConfig parse(Map<String, String> map) {
        // Keys used more than once below are decoded once; kName serves both for the token and for
        // each entry's name.
        String kExpire = StringDecoder._se_v1("").intern();
        String kType = StringDecoder._se_v1("").intern();
        String kName = StringDecoder._se_v1("").intern();

        String picBlock = map.get(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(picBlock)) {
            return null;
        }

        PolicyConfig config = null;
        try {
            JSONObject picBlockObj = new JSONObject(picBlock);
            PolicyConfig parsed = new PolicyConfig();
            parsed.token = picBlockObj.getString(kName);
            JSONArray items = picBlockObj.getJSONArray(StringDecoder._se_v1("").intern());
            // An empty items array still yields a config, just with no entries.
            if (items != null && items.length() > 0) {
                int length = items.length();
                for (int i = 0; i < length; i++) {
                    JSONObject item = items.getJSONObject(i);
                    Entry entry = new Entry();
                    // getInt and getString throw when a key is missing, so each of these fields is
                    // mandatory; only the enabled and expiry keys are optional.
                    entry.id = item.getInt(StringDecoder._se_v1("").intern());
                    entry.name = item.getString(kName);
                    entry.desc = item.getString(StringDecoder._se_v1("").intern());
                    entry.iconUrl = item.getString(StringDecoder._se_v1("").intern());
                    entry.label = item.getString(StringDecoder._se_v1("").intern());
                    entry.packageName = item.getString(StringDecoder._se_v1("").intern());
                    entry.sign = item.getString(StringDecoder._se_v1("").intern());
                    // sdkInfo carries only the module name, which is taken from the entry name.
                    entry.sdkInfo = new SdkInfo.Builder().moduleName(entry.name).build();
                    // Without this key, enabled stays false.
                    if (item.has(kType)) {
                        entry.enabled = item.getBoolean(kType);
                    }
                    if (item.has(kExpire)) {
                        String value = item.getString(kExpire);
                        long expireMillis = 0L;
                        // For example "3600" becomes 3600000 ms; a non-numeric value such as "abc"
                        // makes parseLong throw, and the entry gets 0 instead of failing the whole
                        // parse.
                        try {
                            // value is given in seconds
                            expireMillis = Long.parseLong(value) * 1000L;
                        } catch (Exception e) {
                            LogFacade.error(e);
                        }
                        entry.expireMillis = expireMillis;
                    }
                    // A later entry with the same id replaces the earlier one.
                    parsed.items.put(entry.id, entry);
                }
            }
            // only a fully parsed config is returned
            config = parsed;
        } catch (Throwable e) {
            LogFacade.error(e);
        }

        String selectedIds = map.get(StringDecoder._se_v1("").intern());
        // Selection is applied only to a successfully parsed config; ids that are not numbers or
        // that match no entry are skipped, e.g. an id list holding 3 and x marks entry 3 and
        // ignores x.
        if (config != null && !TextUtils.isEmpty(selectedIds)) {
            String[] idArray = selectedIds.split(StringDecoder._se_v1("").intern());
            for (String id : idArray) {
                try {
                    Entry item = config.getItem(Integer.parseInt(id));
                    if (item != null) {
                        item.selected = true;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return config;
    }

    /**
     * index is a position from 0 to items.size()-1 in ascending id order, not an id.
     */
    public final PolicyConfig.Entry getItemAt(int index) {
        return items.get(items.keyAt(index));
    }

    /**
     * Writes the token and then each entry in ascending id order; if a put fails, the warning is
     * logged and the JSON built so far is still returned.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            String tokenKey = StringDecoder._se_v1("").intern();
            String itemsKey = StringDecoder._se_v1("").intern();

            json.put(tokenKey, token);
            JSONArray ja = new JSONArray();
            json.put(itemsKey, ja);
            int size = items.size();
            for (int i = 0; i < size; i++) {
                PolicyConfig.Entry item = items.get(items.keyAt(i));
                // Each entry's JSON string is parsed back into an object, so it nests as an object
                // rather than as a quoted string.
                ja.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception ex) {
            LogFacade.warn(ex);
        }
        return json.toString();
    }


    public final PolicyConfig.Entry getItem(int id) {
        return items.get(id);
    }

    /**
     * Removes by position, like getItemAt, not by id as getItem does.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }

    /**
     * One policy item whose fields are filled by parse and copied field by field through a Parcel.
     */
    public static final class Entry implements Parcelable {
        public static final Parcelable.Creator<PolicyConfig.Entry> CREATOR = new Parcelable.Creator() {
            @Override
            public final PolicyConfig.Entry createFromParcel(Parcel in) {
                return new PolicyConfig.Entry(in);
            }

            @Override
            public final PolicyConfig.Entry[] newArray(int size) {
                return new PolicyConfig.Entry[size];
            }
        };

        public int id;
        public String name;
        public String desc;
        public String iconUrl;
        public String packageName;
        public String sign;
        public long expireMillis;
        public String label;
        public boolean enabled;
        public boolean selected;
        /** The module this entry stands for (its name); not parcelled. */
        public SdkInfo sdkInfo;

        public Entry() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; changing one without
         * the other shifts every later value.
         */
        protected Entry(Parcel in) {
            id = in.readInt();
            name = in.readString();
            desc = in.readString();
            iconUrl = in.readString();
            packageName = in.readString();
            sign = in.readString();
            expireMillis = in.readLong();
            label = in.readString();
            // Booleans travel as single bytes, with nonzero meaning true.
            enabled = in.readByte() != 0;
            selected = in.readByte() != 0;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(iconUrl);
            dest.writeString(packageName);
            dest.writeString(sign);
            dest.writeLong(expireMillis);
            dest.writeString(label);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (selected ? 1 : 0));
        }

        /**
         * Uses the same field set that parse reads, except that selected and sdkInfo are not
         * written.
         */
        public final String toJson() {
            JSONObject json = new JSONObject();
            try {
                String idKey = StringDecoder._se_v1("").intern();
                json.put(idKey, id);
                json.put(StringDecoder._se_v1("").intern(), name);
                json.put(StringDecoder._se_v1("").intern(), desc);
                json.put(StringDecoder._se_v1("").intern(), iconUrl);
                json.put(StringDecoder._se_v1("").intern(), label);
                json.put(StringDecoder._se_v1("").intern(), enabled);
                // Converts back to seconds with integer division, e.g. 3600000 ms gives "3600" and
                // 1500 ms gives "1", so sub-second parts are dropped.
                json.put(StringDecoder._se_v1("").intern(), String.valueOf(expireMillis / 1000L));
                json.put(StringDecoder._se_v1("").intern(), sign);
                json.put(StringDecoder._se_v1("").intern(), this.packageName);
            } catch (Exception ex) {
                LogFacade.warn(ex);
            }
            return json.toString();
        }
    }
}
