package com.igexin.push;

import android.os.Bundle;

/** What the push SDK offers its loader: start it with the loader's data. */
public interface GtPushInterface {

    boolean loadSdk(Bundle data);
}
