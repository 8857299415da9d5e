/*
 * Wraps a BaseTask so each subscription runs doTask once and emits its result as the single item,
 * or its throwable as the error; transformer moves that work to the io scheduler and the callbacks
 * to the main thread.
 */
package com.mm.android.mobilecommon.rxjava;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns a BaseTask into an Observable, and gives the transformer that runs it on the io threads
 * and delivers its result on the main thread.
 */
public class RxManager {

    public static <T> Observable<T> createObservable(final BaseTask<T> task) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    T result = task.doTask();
                    // A subscriber that unsubscribed while doTask ran gets nothing, neither result
                    // nor error.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                // subscribeOn sets where the create callback, and so doTask, runs; observeOn sets
                // where onNext, onError and onCompleted arrive.
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
