package com.mm.android.mobilecommon.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Runs each BaseRxOnSubscribe task on a worker thread (RxJava's new-thread scheduler, or a shared
 * pool) and keeps its subscription, so uninit stops the tasks still running.
 */
public class RxThread implements IThread {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(5);

    private CompositeSubscription mSubscriptions = new CompositeSubscription();

    @Override
    public Subscription createThread(BaseRxOnSubscribe onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.newThread())
                .subscribe(onSubscribe.getSubscriber());
        add(subscription);
        return subscription;
    }

    @Override
    public Subscription createThreadWithThreadPool(BaseRxOnSubscribe onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.from(POOL))
                .subscribe(onSubscribe.getSubscriber());
        add(subscription);
        return subscription;
    }

    private synchronized void add(Subscription subscription) {
        if (mSubscriptions.isUnsubscribed()) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }

    @Override
    public synchronized void uninit() {
        mSubscriptions.unsubscribe();
    }
}
