package com.alibaba.cloudgame.mini.eventbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base for events sent through EventBus; post() only accepts Parcelable objects, so each event
 * type extends this.
 */
public abstract class BaseEvent implements Parcelable {

    /**
     * A Creator is used to generate instances of the Parcelable class, which must have a field of
     * name CREATOR. Additionally, this provides some information that may be used during
     * (de)serialization.
     */
    public static final Creator<BaseEvent> CREATOR = new BaseEventCreator();

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
