package com.netease.nimlib.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Not in the NetEase IM SDK: the IM stand-in's list of the observers of one event. */
public class ObserverList<T> {
    private final List<Observer<T>> mObservers = new CopyOnWriteArrayList<>();

    public void observe(Observer<T> observer, boolean register) {
        if (!register) {
            mObservers.remove(observer);
        } else if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void fire(T event) {
        for (Observer<T> observer : mObservers) {
            observer.onEvent(event);
        }
    }
}
