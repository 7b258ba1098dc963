/*
 * Serves as the Parcelable creator that BaseEvent exposes as CREATOR for rebuilding events read
 * from a Parcel.
 */
package com.alibaba.cloudgame.mini.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

final class BaseEventCreator implements Parcelable.Creator<BaseEvent> {
    @Override
    public BaseEvent createFromParcel(Parcel source) {
        return null;
    }

    @Override
    public BaseEvent[] newArray(int size) {
        return new BaseEvent[0];
    }
}
