/*
 * Pairs a content type with the bytes to send; create encodes the string as UTF-8. GtHttpClient
 * writes the bytes unchanged and sets the content-type header only when the type is not null.
 */
package com.getui.gtc.base.http;

import java.nio.charset.StandardCharsets;

/** A request body: its content type and bytes. */
public final class RequestBody {
    public final MediaType contentType;
    public final byte[] content;

    private RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(MediaType contentType, String content) {
        // A null content string throws NullPointerException here.
        return new RequestBody(contentType, content.getBytes(StandardCharsets.UTF_8));
    }
}
