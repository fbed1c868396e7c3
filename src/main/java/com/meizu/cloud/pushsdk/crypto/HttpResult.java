/*
 * Holds one HTTP reply as a status code and body, and renders them as a JSON object behind a fixed
 * prefix for logging.
 */
package com.meizu.cloud.pushsdk.crypto;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult {

  private final int statusCode;
  private final String body;

  public HttpResult(int statusCode, String body) {
    this.statusCode = statusCode;
    this.body = body;
  }

  /**
   * Both values go under decoded keys. A JSONException is only printed, so the string is still
   * returned with whatever fields were added.
   */
  @Override public String toString() {
    JSONObject json = new JSONObject();
    try {
      json.put(StringDecoder._se_v1("").intern(), statusCode);
      json.put(StringDecoder._se_v1("").intern(), body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return StringDecoder._se_v1("").intern() + json.toString();
  }
}
