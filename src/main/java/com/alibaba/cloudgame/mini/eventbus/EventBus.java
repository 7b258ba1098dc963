/*
 * Delivers events inside one process by turning each event class into a LocalBroadcastManager
 * action named after that class. register asks SubscriberFinder for a subscriber's public onEvent
 * methods and registers one EventReceiver per method, filtered on the parameter class name, while
 * unregister removes those receivers again. post wraps a Parcelable event in a Bundle inside an
 * Intent whose action is the event's runtime class name, so a handler only receives events of
 * exactly its parameter class, not of subclasses. The subscriptions map, locked on itself, ties
 * each subscriber to its receivers.
 */
package com.alibaba.cloudgame.mini.eventbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.cloudgame.mini.utils.ContextUtils;
import com.alibaba.cloudgame.mini.utils.TraceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventBus implements EventBusApi {

  public static final String TAG = "cgc";

  /**
   * Event Intent string constant. Used for parsing the event from an intent.
   */
  private static final String EXTRA_EVENT = "extra_event";
  /**
   * Event Intent string constant. Used for parsing all data from an intent.
   */
  private static final String EXTRA_BUNDLE = "extra_bundle";
  /**
   * Context of the application.
   */
  private final Context mContext;
  /**
   * A map to track all existing subscriptions.
   */
  private final HashMap<Object, List<BroadcastReceiver>> subscriptions;

  /**
   * Private constructor. There is only one single {@link EventBus} per application.
   */
  private EventBus() {
    this.mContext = ContextUtils.getApplication();
    this.subscriptions = new HashMap<>();
  }

  /**
   * Single instance of {@link EventBus}.
   */
  private static final class InstanceHolder {
    /**
     * Built when InstanceHolder is first loaded, which happens on the first getInstance call; JVM
     * class initialization makes that creation run once.
     */
    private static final EventBus INSTANCE = new EventBus();
  }

  /**
   * Get the EventBus singleton.
   *
   * @return EventBus object
   */
  public static EventBus getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void register(Object subscriber) {
    synchronized (subscriptions) {
      // Null and already-registered subscribers are ignored, so a second register call does not
      // add receivers that would deliver every event twice.
      if (subscriber == null || subscriptions.containsKey(subscriber)) {
        return;
      }
      List<BroadcastReceiver> events = new ArrayList<>();
      List<SubscriberMethod> subscriberMethods =
          SubscriberFinder.findSubscriberMethods(subscriber.getClass());
      for (SubscriberMethod subscriberMethod : subscriberMethods) {
        TraceUtils.i(TAG, "subscriber=" + subscriber + ", subscriberMethod="
                + subscriberMethod.method);
        BroadcastReceiver eventReceiver = new EventReceiver(this, subscriberMethod, subscriber);
        // The filter's action is the parameter class's full name, the same string post uses as the
        // Intent action.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(eventReceiver,
                new IntentFilter(subscriberMethod.eventType.getName()));
        events.add(eventReceiver);
      }
      // Stored even when no onEvent method was found, so the subscriber counts as registered and a
      // later unregister still finds it.
      subscriptions.put(subscriber, events);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void unregister(Object subscriber) {
    synchronized (subscriptions) {
      if (subscriber == null || !subscriptions.containsKey(subscriber)) {
        return;
      }
      // Every receiver is unregistered before the map entry is dropped; removing the entry first
      // would lose the only references to them.
      for (BroadcastReceiver event : subscriptions.get(subscriber)) {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(event);
      }
      subscriptions.remove(subscriber);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void post(Object event) {
    // Null and non-Parcelable events are dropped without notice, because the Bundle can only carry
    // a Parcelable under EXTRA_EVENT.
    if (null != event && event instanceof Parcelable) {
      Intent intent = new Intent(event.getClass().getName());
      Bundle bundle = new Bundle();
      bundle.putParcelable(EXTRA_EVENT, (Parcelable) event);
      intent.putExtra(EXTRA_BUNDLE, bundle);
      // LocalBroadcastManager.sendBroadcast queues the Intent, so receivers run later on the main
      // thread rather than inside this call.
      LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

    }
  }
}
