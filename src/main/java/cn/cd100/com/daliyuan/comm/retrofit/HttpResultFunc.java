/*
 * Unwraps a response stream: on success it yields the payload, and otherwise the result code
 * decides which exception reaches Baseobserver.
 */
package cn.cd100.com.daliyuan.comm.retrofit;

import cn.cd100.com.daliyuan.fun.Contants;

import io.reactivex.functions.Function;

public class HttpResultFunc<T> implements Function<HttpResult<T>, T> {
    @Override
    public T apply(HttpResult<T> tHttpResult) throws Exception {
        if (tHttpResult.isSuccess()) {
            return tHttpResult.getResult();
        }

        int code = tHttpResult.getCode();
        // Example: -8 becomes TOKENERR and triggers logout, -5 becomes NODATAERR and -1 stays
        // Error. Any other code, such as 0, throws a bare Exception that is shown as the generic
        // server message.
        switch (code) {
            case Contants.TOKEN_LOSE:
                throw new ApiException(tHttpResult.getErrorMsg(), ApiException.TOKENERR);
            case -5:
                throw new ApiException(tHttpResult.getErrorMsg(), ApiException.NODATAERR);
            case ApiException.Error:
                throw new ApiException(tHttpResult.getErrorMsg(), ApiException.Error);
            default:
                throw new Exception();

        }
    }
}
