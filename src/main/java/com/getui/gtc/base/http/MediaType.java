/*
 * Wraps a content-type string as given, with no parsing or checks; toString returns it unchanged
 * for the header.
 */
package com.getui.gtc.base.http;

/** A content type. */
public final class MediaType {
    private final String value;

    private MediaType(String value) {
        this.value = value;
    }

    public static MediaType parse(String value) {
        return new MediaType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
