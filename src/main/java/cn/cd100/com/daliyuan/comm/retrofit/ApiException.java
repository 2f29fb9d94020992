/*
 * Runtime exception that carries a server error code along with its message; HttpResultFunc raises
 * it for failed responses and Baseobserver reads the code to choose how to handle it.
 */
package cn.cd100.com.daliyuan.comm.retrofit;

public class ApiException extends RuntimeException {

    public static final int Error = -1;
    //无数据返回
    public static final int NODATAERR = 2000;
    public static final int NOSERAH = 3000;
    //token失效
    public static final int TOKENERR = 20009;
    public static final int CODELOSE = 4000;



    private String message;
    private int errCode;

    public ApiException(String message, int code) {
        super(message);
        this.message = message;
        this.errCode = code;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
