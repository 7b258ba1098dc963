/*
 * Bridges one broadcast to one subscriber method: onReceive unpacks the event that EventBus.post
 * stored and invokes the reflected onEvent method on the held subscriber.
 */
package com.alibaba.cloudgame.mini.eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

class EventReceiver extends BroadcastReceiver {
    final EventBus eventBus;
    final SubscriberMethod subscriberMethod;
    final Object subscriber;

    EventReceiver(EventBus eventBus, SubscriberMethod subscriberMethod, Object subscriber) {
        this.eventBus = eventBus;
        this.subscriberMethod = subscriberMethod;
        this.subscriber = subscriber;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // These keys must match EXTRA_BUNDLE and EXTRA_EVENT in EventBus.
        Bundle bundle = intent.getBundleExtra("extra_bundle");
        Parcelable event = bundle.getParcelable("extra_event");

        // Exceptions from the reflective call, including ones thrown inside onEvent, are printed
        // and not rethrown.
        try {
            subscriberMethod.method.invoke(subscriber, (Object) event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
