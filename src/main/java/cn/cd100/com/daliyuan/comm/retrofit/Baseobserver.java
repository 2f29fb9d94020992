/*
 * Base RxJava observer for requests that wraps one call's lifecycle around a BaseView. onStart
 * shows the loading indicator, each emitted item goes to onSuccess, and both onComplete and
 * onError end with onFinish and then hide the indicator. Errors become a Chinese user message for
 * onFailure, chosen by exception type and, for HTTP errors, by status code. The showLoading flag
 * gates both the show and the hide, so an observer built with false never touches the indicator.
 */
package cn.cd100.com.daliyuan.comm.retrofit;

import cn.cd100.com.daliyuan.comm.Base.BaseView;

import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class Baseobserver<M> extends DisposableObserver<M> {

    /**
     * Receives the logout and loading calls, so it must be non-null whenever showLoading is true
     * or a token error can arrive.
     */
    private BaseView mvpView;
    //是否显示progress
    private boolean showLoading = true;

    /**
     * Keeps the default showLoading of true, so the indicator is shown at start and hidden at the
     * end.
     */
    public Baseobserver(BaseView mvpView) {
        this.mvpView = mvpView;
    }

    public Baseobserver(BaseView mvpView, boolean showLoading) {
        this.mvpView = mvpView;
        this.showLoading = showLoading;
    }

    @Override
    protected void onStart() {
        showLoading();
    }

    @Override
    public void onError(Throwable e) {
        String msg;
        int code;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            code = apiException.getErrCode();
            msg = apiException.getMessage();

            // HttpResultFunc maps the server's token-lost code to TOKENERR, so the view logs out
            // first and onFailure still gets the server's message afterwards.
            if (code == ApiException.TOKENERR) {
                //掉线处理
                mvpView.logout();
            }
            onFailure(msg);

        } else if (e instanceof SocketTimeoutException) {//请求超时
            msg = "服务器响应超时";
            onFailure(msg);
        } else if (e instanceof ConnectException) {
            msg = "服务器请求超时";
            onFailure(msg);
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            code = httpException.code();
            // A status code without a case, such as 400, falls to the default network-error
            // message.
            switch (code) {
                case UNAUTHORIZED:
                    msg = "401请求未授权";
                    break;
                case FORBIDDEN:
                    msg = "403请求未授权";
                    break;
                case REQUEST_TIMEOUT:
                    msg = "408请求超时";
                    break;
                case NOT_FOUND:
                    msg = "404接口错误";
                    break;
                case INTERNAL_SERVER_ERROR:
                    msg = "500服务器异常";
                    break;
                case BAD_GATEWAY:  //502
                    msg = "502服务器无响应";
                    break;
                case SERVICE_UNAVAILABLE: //503
                    msg = "503服务器无响应";
                    break;
                case GATEWAY_TIMEOUT:
                    msg = "504网关超时";
                    break;
                default:
                    msg = "网络错误,请检查你的网络";
                    break;
            }
            onFailure(msg);
        } else if (e instanceof UnknownHostException) {
            msg = "网络错误,请检查你的网络";
            onFailure(msg);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            msg = "解析异常";
            onFailure(msg);
        } else {
            // Anything else lands here, including the bare Exception that HttpResultFunc throws
            // for result codes it does not map.
            msg = "服务器异常，请重试";
            onFailure(msg);
        }
        // Runs on every error branch, so subclasses get onFinish once whether the stream errors or
        // completes.
        onFinish();
        hidLoading();
    }

    @Override
    public void onNext(M model) {
        onSuccess(model);

    }

    @Override
    public void onComplete() {
        onFinish();
        hidLoading();
    }
    /**
     * 正常返回
     * @param model 返回的实体
     */
    public abstract void onSuccess(M model);

    /**
     * 接口异常返回
     * @param msg msg
     */
    public abstract void onFailure(String msg);

    /**
     * Called after onFailure on error, or on completion, and always before the indicator is
     * hidden.
     */
    public abstract void onFinish();

    private void showLoading() {
        if (showLoading) {
            mvpView.showLoading();
        }
    }

    private void hidLoading() {
        if (showLoading) {
            mvpView.hideLoading();
        }
    }


    // 超时
    private static final int REQUEST_TIMEOUT = 408;
    //未授权
    private static final int UNAUTHORIZED = 401;
    //找不到
    private static final int NOT_FOUND = 404;
    //500服务器异常
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int FORBIDDEN = 403;
    //502
    private static final int BAD_GATEWAY = 502;

    //503服务器异常
    private static final int SERVICE_UNAVAILABLE =503;
    //504网关超时
    private static final int GATEWAY_TIMEOUT = 504;
}
