/*
 * Checks the request layer's rules without a network, in three parts. HttpResultFunc turns a
 * parsed HttpResult into its result or an ApiException by resultCode. Baseobserver maps each kind
 * of error to a user text and calls the view in a fixed order. MobileUtil.CheckoutPhone shows
 * toasts for bad numbers. Recorder logs every view and observer callback into one list, so each
 * test can assert the exact order.
 */
package cn.cd100.com.daliyuan;

import static org.junit.Assert.*;

import cn.cd100.com.daliyuan.comm.Base.BaseView;
import cn.cd100.com.daliyuan.comm.retrofit.*;
import cn.cd100.com.daliyuan.fun.utils.MobileUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Observable;

import java.net.*;
import java.util.*;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /** An observer whose view writes down, in order, what the request layer does. */
    static class Recorder extends Baseobserver<String> {
        final List<String> calls;

        Recorder(List<String> calls, boolean showLoading) {
            // The anonymous view captures the constructor parameter, not the field, because
            // this.calls is only assigned after super returns.
            super(new BaseView() {
                public void logout() { calls.add("logout"); }
                public void showLoading() { calls.add("show"); }
                public void hideLoading() { calls.add("hide"); }
            }, showLoading);
            this.calls = calls;
        }

        public void onSuccess(String model) { calls.add("success:" + model); }
        public void onFailure(String msg) { calls.add("failure:" + msg); }
        public void onFinish() { calls.add("finish"); }
    }

    /**
     * Builds the server JSON for one resultCode, parses it with Gson into HttpResult and runs
     * HttpResultFunc on it; apply(1) returns "data".
     */
    private static Object apply(int code) throws Exception {
        String json = "{\"resultCode\":" + code + ",\"errorMsg\":\"server says\",\"result\":\"data\"}";
        return new HttpResultFunc<>().apply(new Gson().fromJson(json, HttpResult.class));
    }

    @Test
    public void resultCodesAreMapped() throws Exception {
        assertEquals("data", apply(1));
        // Each pair is a resultCode and the errCode the ApiException must carry; for 7 the test
        // accepts an ApiException with errCode 0 or any other exception.
        int[][] cases = {{-8, ApiException.TOKENERR}, {-5, ApiException.NODATAERR}, {-1, ApiException.Error}, {7, 0}};
        for (int[] c : cases) {
            try {
                apply(c[0]);
                // fail throws an AssertionError, which neither catch below takes, so a code that
                // returns normally still fails the test.
                fail("no error for " + c[0]);
            } catch (ApiException e) {
                assertEquals(c[1], e.getErrCode());
                assertEquals("server says", e.getMessage());
            } catch (Exception e) {
                // Only code 7 may end in an exception that is not an ApiException; for the mapped
                // codes this assertion fails.
                assertEquals("other codes carry no server message", 7, c[0]);
            }
        }
    }

    @Test
    public void errorsGetTheirTexts() {
        // Each pair is an error and the exact text onFailure must receive; an Integer stands for
        // an HTTP status and is wrapped in a retrofit HttpException below. Status 400 gets the
        // same text as UnknownHostException, and an exception type not listed gets the generic
        // retry text.
        Object[][] cases = {
                {new ApiException("余额不足", ApiException.NODATAERR), "余额不足"},
                {new SocketTimeoutException(), "服务器响应超时"}, {new ConnectException(), "服务器请求超时"},
                {401, "401请求未授权"}, {404, "404接口错误"}, {500, "500服务器异常"}, {504, "504网关超时"},
                {400, "网络错误,请检查你的网络"}, {new UnknownHostException(), "网络错误,请检查你的网络"},
                {new JsonParseException("bad"), "解析异常"}, {new IllegalStateException(), "服务器异常，请重试"},
        };
        for (Object[] c : cases) {
            Recorder recorder = new Recorder(new ArrayList<>(), true);
            recorder.onError(c[0] instanceof Integer
                    ? new HttpException(Response.error((Integer) c[0], ResponseBody.create(null, ""))) : (Throwable) c[0]);
            // No "show" is expected because onError is called directly, without a subscription;
            // the failure text must come before finish and hideLoading for every error kind.
            assertEquals(Arrays.asList("failure:" + c[1], "finish", "hide"), recorder.calls);
        }
    }

    @Test
    public void loadingIsPairedAndTokenErrorsLogOutFirst() {
        Recorder shown = new Recorder(new ArrayList<>(), true);
        // Observable.just emits synchronously, so the whole sequence is recorded when subscribe
        // returns.
        Observable.just("ok").subscribe(shown);
        assertEquals(Arrays.asList("show", "success:ok", "finish", "hide"), shown.calls);

        Recorder quiet = new Recorder(new ArrayList<>(), false);
        // A TOKENERR error calls logout before onFailure; with showLoading false, neither show nor
        // hide is recorded.
        Observable.<String>error(new ApiException("登录已失效", ApiException.TOKENERR)).subscribe(quiet);
        assertEquals(Arrays.asList("logout", "failure:登录已失效", "finish"), quiet.calls);
    }

    @Test
    public void phonesAreChecked() {
        assertFalse(MobileUtil.CheckoutPhone(RuntimeEnvironment.getApplication(), ""));
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A 10-digit number and an 11-digit number starting with 2 are both rejected with the
        // second toast text.
        for (String bad : new String[] {"1380013800", "23800138000"}) {
            assertFalse(bad, MobileUtil.CheckoutPhone(RuntimeEnvironment.getApplication(), bad));
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(MobileUtil.CheckoutPhone(RuntimeEnvironment.getApplication(), "13800138000"));
    }
}
