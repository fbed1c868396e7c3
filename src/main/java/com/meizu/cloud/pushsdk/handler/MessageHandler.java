package com.meizu.cloud.pushsdk.handler;

import android.content.Intent;

/** Handles the push intents of one type. */
public interface MessageHandler {
    /** Handles the intent if it is of this type; true when handled. */
    boolean handleIntent(Intent intent);

    /** This handler's type code. */
    int getType();

    boolean canHandle(Intent intent);
}
