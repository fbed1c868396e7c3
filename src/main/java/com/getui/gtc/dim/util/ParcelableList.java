/*
 * Carries a list of Parcelables of one class through a Parcel as a single object. writeToParcel
 * writes the element class name and then the typed list. The Parcel constructor reads that name
 * back, loads the class, reads one of its static fields by reflection and uses it as the creator
 * to rebuild the list.
 */
package com.getui.gtc.dim.util;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableList implements Parcelable {
    List<Parcelable> items;

    private String className;


    /**
     * Any failure here, such as an unknown class or a missing field, is logged and leaves items
     * null rather than throwing out of createFromParcel.
     */
    protected ParcelableList(Parcel in) {
        try {
            className = in.readString();
            java.lang.Class<?> clazz = Class.forName(className);
            Field field = clazz.getDeclaredField(StringDecoder._se_v1("").intern());
            field.setAccessible(true);
            Object arg0 = field.get(null);
            items = new ArrayList<>();
            in.readTypedList(items, (Parcelable.Creator) arg0);
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }

    }

    /**
     * Needs at least one element, and takes the first element's class for all of them. An empty
     * list makes get(0) throw, which is logged and leaves className null.
     */
    public ParcelableList(List<Parcelable> items) {
        try {
            this.items = items;
            this.className = items.get(0).getClass().getName();
        } catch (Throwable e) {
            LogUtils.logWarning(e);
        }
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeTypedList(this.items);
    }

    /**
     * Android reads this creator when the object is unparcelled, as in
     * SystemUtils.unmarshallParcelable.
     */
    public static final Parcelable.Creator<ParcelableList> CREATOR = new Creator() {
        public final ParcelableList createFromParcel(Parcel source) {
            return new ParcelableList(source);
        }

        public final ParcelableList[] newArray(int size) {
            return new ParcelableList[size];
        }

    };
}
