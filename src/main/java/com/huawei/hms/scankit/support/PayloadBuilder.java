/*
 * Assembles a report payload whose header stays readable, while the footer, body, extra data and
 * item list are serialized, deflate-compressed and encrypted with the key into one string field.
 * Callers set the parts through the setters or public fields before calling toJson. toJson logs an
 * error and returns null if any part is missing, the item list is empty, the charset is
 * unsupported or encryption yields an empty result.
 */
package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.IoUtil;
import com.huawei.hms.scankit.p.PayloadHeader;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder implements JsonConvertible {
    public PayloadHeader header;
    public Body body;
    public JsonConvertible footer;
    /**
     * Never null, because setExtra ignores null. The empty default is not valid JSON object text,
     * so toJson stores it as a plain string.
     */
    public String extra = "";
    /**
     * Key passed to the AES_128_BYTE cipher.
     */
    public String key;
    public List<ReportData> items;

    public PayloadBuilder(String key) {
        this.key = key;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        String tag = StringDecoder._se_v1("").intern();
        // items must be non-empty and header, body and footer must all be set.
        if (items != null && items.size() != 0 && header != null && body != null && footer != null) {
            JSONObject baseContent = new JSONObject();
            JSONObject baseHeader = header.toJson();
            baseContent.put(StringDecoder._se_v1("").intern(), baseHeader);
            JSONObject reverse = new JSONObject();
            // The footer's JSON becomes the inner object, and body and extra are added into it.
            JSONObject module4jsonObject = footer.toJson();
            JSONObject body = this.body.toJson();
            module4jsonObject.put(StringDecoder._se_v1("").intern(), body);

            // extra goes in as a nested object when it parses as a JSON object, otherwise as the
            // raw string.
            try {
                module4jsonObject.put(StringDecoder._se_v1("").intern(), new JSONObject(extra));
            } catch (JSONException e) {
                module4jsonObject.put(StringDecoder._se_v1("").intern(), extra);
            }

            reverse.put(StringDecoder._se_v1("").intern(), module4jsonObject);
            JSONArray items = new JSONArray();
            // Items whose toJson returns null are logged and skipped, so the array can be shorter
            // than the list.
            for (ReportData item : this.items) {
                JSONObject data = item.toJson();
                if (data != null) {
                    items.put(data);
                } else {
                    ReportLogger.e(tag, StringDecoder._se_v1("").intern());
                }
            }

            reverse.put(StringDecoder._se_v1("").intern(), items);
            String json = reverse.toString();

            try {
                // The inner JSON is encoded with a decoded charset name, deflated, then encrypted.
                // The returned object holds only the header and this encrypted string.
                byte[] data = IoUtil.deflate(json.getBytes(StringDecoder._se_v1("").intern()));

                String encrypt = CipherFacade.getInstance().getCipher(CipherFacade.Algorithm.AES_128_BYTE).encrypt(this.key, data);
                if (!TextUtils.isEmpty(encrypt)) {
                    baseContent.put(StringDecoder._se_v1("").intern(), encrypt);
                    return baseContent;
                } else {
                    ReportLogger.e(tag, StringDecoder._se_v1("").intern());
                    return null;
                }
            } catch (UnsupportedEncodingException e) {
                ReportLogger.e(tag, StringDecoder._se_v1("").intern());
                return null;
            }
        } else {
            ReportLogger.e(tag, StringDecoder._se_v1("").intern());
            return null;
        }
    }

    public void setHeader(PayloadHeader header) {
        this.header = header;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setFooter(JsonBean footer) {
        this.footer = footer;
    }

    public void setExtra(String extra) {
        if (extra != null) {
            this.extra = extra;
        }
    }

    public void setItems(List<ReportData> items) {
        this.items = items;
    }


}
