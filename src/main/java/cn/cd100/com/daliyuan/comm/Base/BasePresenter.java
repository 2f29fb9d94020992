/*
 * Base for every presenter. attachView stores the view and builds the API interface from a fresh
 * Retrofit client, so subclasses must call it before making any request. addSubscription runs an
 * observable on the io scheduler, delivers to the observer on the main thread and keeps the
 * resulting disposable, which detachView clears.
 */
package cn.cd100.com.daliyuan.comm.Base;

import cn.cd100.com.daliyuan.comm.retrofit.ApiClient;
import cn.cd100.com.daliyuan.comm.retrofit.ApiStores;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter基类：持有View与ApiStores，请求在io线程执行、结果回到主线程
 */
public class BasePresenter<V> {

    public V mvpView;
    protected ApiStores apiStores;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        // Each attach builds a new Retrofit instance, so the base URL system property is read at
        // attach time.
        apiStores = ApiClient.retrofit().create(ApiStores.class);
    }

    /**
     * 界面销毁时调用，丢弃仍在进行的请求
     */
    public void detachView() {
        // clear disposes the held requests but keeps the container usable for later additions.
        compositeDisposable.clear();
    }

    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
