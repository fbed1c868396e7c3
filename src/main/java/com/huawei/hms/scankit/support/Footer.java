/*
 * Holds event fields as strings and writes them, along with the inherited url, into a JSONObject
 * under fixed keys.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Footer extends JsonBean {

    public String summary = "";

    public String location = "";

    public String organizer = "";

    public String start = "";

    public String end = "";

    /**
     * Unlike the other fields this one starts as null, and put removes the key for a null value,
     * so an unset description is left out of the JSON.
     */
    public String description;

    /**
     * Builds a fresh object on each call, so setter calls made afterwards do not change a result
     * already returned.
     */
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        String url = this.url;
        json.put(StringDecoder._se_v1("").intern(), url);
        String description = this.description;
        json.put(StringDecoder._se_v1("").intern(), description);
        String end = this.end;
        json.put(StringDecoder._se_v1("").intern(), end);
        String start = this.start;
        json.put(StringDecoder._se_v1("").intern(), start);
        String summary = this.summary;
        json.put(StringDecoder._se_v1("").intern(), summary);
        String location = this.location;
        json.put(StringDecoder._se_v1("").intern(), location);
        String organizer = this.organizer;
        json.put(StringDecoder._se_v1("").intern(), organizer);
        return json;
    }

    /**
     * The setters store the value as given, null included, and do no checking.
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setDescription(String description) {
        this.description = description;
    }

}
