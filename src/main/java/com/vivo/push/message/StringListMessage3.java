/*
 * Request message carrying a list of strings, with command id 2004 when the flag is true and 2005
 * otherwise, plus a package name passed to BaseMessage. encode and decode handle the base fields
 * first, then the list under one fixed key.
 */
package com.vivo.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushSerializer;

import java.util.ArrayList;

public final class StringListMessage3 extends BaseMessage {

    private ArrayList<String> list;// 存放list消息的list集合

    public StringListMessage3(boolean flag, String pkg, ArrayList<String> arraylist) {
        super(flag ? 2004 : 2005, pkg);
        list = arraylist;//将消息列表赋值
    }

    @Override
    protected final void encode(PushSerializer serial) {
        super.encode(serial);
        serial.putSerializable(StringDecoder._se_v1("").intern(), this.list);//序列化
    }

    @Override
    protected final void decode(PushSerializer serial) {
        super.decode(serial);
        list = serial.getStringArrayList(StringDecoder._se_v1("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern();
    }
}
