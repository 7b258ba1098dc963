package com.alibaba.cloudgame.mini.eventbus;

/**
 * Object APIs of EventBus.
 */
public abstract interface EventBusApi {
  /**
   * Register an event subscriber with the EventBus.
   *
   * @param object Subscriber to register as an event listener
   */
  void register(Object object);

  /**
   * Unregister an event subscriber with the EventBus.
   *
   * @param object Subscriber to unregister as an event listener
   */
  void unregister(Object object);

  /**
   * Post a parcelable event to all subscribers.
   *
   * @param object An parcelable instance
   */
  void post(Object object);
}
