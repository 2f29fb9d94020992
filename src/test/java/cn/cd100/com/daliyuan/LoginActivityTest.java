/*
 * Drives LoginActivity against ShopServer, whose mock web server gets the replies each test
 * registers with answer. The tests cover phone validation before any request, the countdown on the
 * code button, success and error toasts, the request body and path, opening MainActivity after
 * login, remembering the login and phone across launches, and logout on an error code. Responses
 * come back off the main thread, so the checks use await on the expected toast.
 */
package cn.cd100.com.daliyuan;

import static cn.cd100.com.daliyuan.ShopServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import cn.cd100.com.daliyuan.fun.act.LoginActivity;
import cn.cd100.com.daliyuan.fun.act.MainActivity;
import cn.cd100.com.daliyuan.fun.model.LoginBean;
import cn.cd100.com.daliyuan.fun.utils.SharedPrefUtil;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final ShopServer shop = new ShopServer();
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        shop.started();
        // setUp is also called mid-test to relaunch the screen with whatever login state is
        // stored.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        shop.server.shutdown();
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling the main looper runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String startedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void sendSmsCodeChecksThePhoneThenCountsDown() throws Exception {
        shop.answer("getByMobile", ok("\"sent\""));
        click(R.id.tv_yzm);
        assertEquals("请输入手机号", toast());
        view(R.id.et_phone).setText("1380013");
        click(R.id.tv_yzm);
        assertEquals("请输入正确的手机号", toast());
        // Both invalid inputs are stopped before any request reaches the server.
        assertEquals(0, shop.server.getRequestCount());

        view(R.id.et_phone).setText("13800138000");
        // The click happens without idling, so the disabled button and loading dialog are seen
        // before the response lands.
        view(R.id.tv_yzm).performClick();
        assertFalse(view(R.id.tv_yzm).isClickable());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ShadowChoreographer.setPaused(true); // frames only as the test moves the clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowChoreographer.setPaused(false);
        // One second into the 60-second countdown the label reads 59s.
        assertEquals("59s", view(R.id.tv_yzm).getText().toString());

        await(() -> "发送成功，请注意查收".equals(toast()));
        assertFalse(loading.isShowing());
        RecordedRequest request = shop.server.takeRequest();
        assertEquals("POST /wb/api/tldIdentifyCode/getByMobile HTTP/1.1", request.getRequestLine());
        assertEquals("sysAccount=DLY&mobile=13800138000", request.getBody().readUtf8());
        // After the full 60 seconds the countdown ends, and the button reads 重新获取 and can be
        // clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", view(R.id.tv_yzm).getText().toString());
        assertTrue(view(R.id.tv_yzm).isClickable());
    }

    @Test
    public void sendSmsFailureEndsTheCountdown() throws Exception {
        // The screen replaces this server message with its own hint, and a failed send resets the
        // label at once.
        shop.answer("getByMobile", error(-1, "result is null"));
        view(R.id.et_phone).setText("13800138000");
        click(R.id.tv_yzm);
        await(() -> "新用户请先关注微信公众号".equals(toast()));
        assertEquals("重新获取", view(R.id.tv_yzm).getText().toString());
    }

    @Test
    public void loginOpensMainAndIsRemembered() throws Exception {
        // Only code 123456 gets the customer back; other selectCustomer requests get the error
        // answer.
        shop.answer("selectCustomer/13800138000/DLY/123456", ok("{\"userNo\":\"C1\",\"sysAccount\":\"DLY\"}"));
        shop.answer("selectCustomer", error(-1, "验证码错误"));
        TextView login = view(R.id.tv_login);
        // The button starts in the sample color on the plain shape and switches to white on the
        // true shape once a code is typed.
        assertEquals(activity.getColor(R.color.textColorSample), login.getCurrentTextColor());
        assertEquals(R.drawable.login_shape, shadowOf(login.getBackground()).getCreatedFromResId());

        view(R.id.et_phone).setText("13800138000");
        click(R.id.tv_login);
        assertEquals("请输入验证码", toast());
        view(R.id.et_yzm).setText("654321");
        assertEquals(Color.WHITE, login.getCurrentTextColor());
        assertEquals(R.drawable.login_shape_true, shadowOf(login.getBackground()).getCreatedFromResId());
        click(R.id.tv_login);
        await(() -> "验证码错误".equals(toast()));

        view(R.id.et_yzm).setText("123456");
        click(R.id.tv_login);
        await(() -> "登入成功".equals(toast()));
        // The phone number travels to MainActivity as the tel extra.
        assertEquals("13800138000", shadowOf(activity).peekNextStartedActivity().getStringExtra("tel"));
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(activity.isFinishing());

        // Relaunching with the stored login skips the form and goes straight to MainActivity.
        setUp();
        assertEquals("13800138000", shadowOf(activity).peekNextStartedActivity().getStringExtra("tel"));
        assertEquals(MainActivity.class.getName(), startedActivity());
        assertTrue(activity.isFinishing());
        SharedPrefUtil.clearLoginInfo(activity);
        // With the login cleared the form shows again, prefilled with the remembered phone and the
        // cursor at its end (position 11).
        setUp();
        assertEquals(11, ((android.widget.EditText) view(R.id.et_phone)).getSelectionStart());
        assertEquals("13800138000", view(R.id.et_phone).getText().toString());
    }

    @Test
    public void tokenErrorLogsOutBeforeTheFailureMessage() throws Exception {
        // Code -8 from the server is treated as an expired login, even on the login screen itself.
        shop.answer("selectCustomer", error(-8, "登录已失效"));
        SharedPrefUtil.saveLoginInfo(activity, new LoginBean());
        view(R.id.et_phone).setText("13800138000");
        view(R.id.et_yzm).setText("1");
        click(R.id.tv_login);
        await(() -> "登录已失效".equals(toast()));
        // The stored login is gone and the login screen restarts, which is the logout in
        // BaseMvpActivity.
        assertNull(SharedPrefUtil.getLoginInfo(activity));
        assertEquals(LoginActivity.class.getName(), startedActivity());
        assertTrue(activity.isFinishing());
    }
}
