/*
 * A checked exception that carries only a message for the SDK's callers.
 */
package com.igexin.sdk;

public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
