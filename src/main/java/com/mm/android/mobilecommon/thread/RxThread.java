package com.mm.android.mobilecommon.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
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

    /** Runs a plain task (no handler to report to) on a new worker thread. */
    public Subscription createThread(Observable.OnSubscribe<?> onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.newThread())
                .subscribe(o -> { }, Throwable::printStackTrace);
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

    /**
     * Runs a task on the shared pool and hands each value it emits to resultAction on the main
     * thread (errors are printed).
     */
    public <T> Subscription createThreadWithThreadPool(Action1<? super T> resultAction, Observable.OnSubscribe<T> onSubscribe) {
        Subscription subscription = Observable.create(onSubscribe)
                .subscribeOn(Schedulers.from(POOL))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultAction, Throwable::printStackTrace);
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
