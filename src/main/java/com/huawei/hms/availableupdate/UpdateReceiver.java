/*
 * Turns three specific broadcast actions into Handler messages carrying the intent's extras
 * bundle, with what set to 101, 102 or 103 respectively. Intents that are null, carry another
 * action or have no extras are dropped. The handler given to the constructor receives every
 * message, so processing happens on that handler's thread.
 */
package com.huawei.hms.availableupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ui.SafeIntent;

/**
 * 接收特定的广播操作，并将其附加数据转发给Handler处理。
 *
 */
public class UpdateReceiver extends BroadcastReceiver {

  /**
   * Used without a null check in onReceive, so the constructor must be given a non-null handler.
   */
  public Handler handler;

  public UpdateReceiver(Handler handler ){
    this.handler = handler;
  }

  @Override
  public void onReceive(Context context, Intent intent ){
    if (intent == null) {
      return;
    }

    SafeIntent safeIntent = new SafeIntent(intent);
    String action = safeIntent.getAction();
    if (StringDecoder.decode("").intern().equals(action  )) {
      Bundle bundle = safeIntent.getExtras();
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 101;
      message.obj = bundle;
      // The Bundle itself is passed as message.obj, so the handler reads the extras through obj
      // after checking what.
      handler.sendMessage(message);
    } else if (StringDecoder.decode("").intern().equals(action  )) {
      Bundle bundle = safeIntent.getExtras();
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 102;
      message.obj = bundle;
      handler.sendMessage(message);
    } else if (StringDecoder.decode("").intern().equals(action  )) {
      Bundle bundle = safeIntent.getExtras();
      if (bundle == null) {
        return;
      }
      Message message = new Message();
      message.what = 103;
      message.obj = bundle;
      handler.sendMessage(message);
    }
  }
}
