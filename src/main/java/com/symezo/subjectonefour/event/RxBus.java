/*
 * Process-wide event bus: post pushes any object into one shared serialized PublishSubject, and
 * toObservable gives each subscriber only the events that are instances of the requested class.
 */
package com.symezo.subjectonefour.event;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
  private static volatile RxBus instance;
  /**
   * Serialized so post may be called from several threads; a PublishSubject delivers only to
   * current subscribers, so events posted before subscribing are lost.
   */
  private final Subject<Object> subject = PublishSubject.create().toSerialized();

  public static RxBus getInstance() {
    // Double-checked locking; the volatile field makes the built instance visible to other
    // threads.
    RxBus rxBus = instance;
    if (rxBus == null) {
      synchronized (RxBus.class) {
        rxBus = instance;
        if (rxBus == null) {
          rxBus = new RxBus();
          instance = rxBus;
        }
      }
    }
    return rxBus;
  }

  public void post(Object event) {
    subject.onNext(event);
  }

  public <T> Observable<T> toObservable(Class<T> tClass) {
    return subject.ofType(tClass);
  }
}
