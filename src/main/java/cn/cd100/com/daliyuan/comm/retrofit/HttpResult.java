/*
 * Generic envelope the server wraps each payload in; HttpResultFunc unwraps it.
 */
package cn.cd100.com.daliyuan.comm.retrofit;

/**
 * 服务器返回的统一结构，resultCode为1时表示请求成功
 */
public class HttpResult<T> {

    private int resultCode;

    private String errorMsg;

    public boolean isSuccess() {
        return resultCode == 1;
    }


    /**
     * Returns message, a field separate from errorMsg; the error path in HttpResultFunc uses
     * errorMsg instead.
     */
    public String getMsg() {
        return message;
    }

    private String message;

    private T result;

    public int getCode() {
        return resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getResult() {
        return result;
    }
}
