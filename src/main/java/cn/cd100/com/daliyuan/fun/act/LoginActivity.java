/*
 * Login screen that uses a phone number and an SMS code. On creation it skips straight to
 * MainActivity if a saved login exists; otherwise it prefills the last phone number and restyles
 * the login button as the two fields change. Sending a code starts a 60-second countdown that
 * locks the resend button. The presenter's callbacks either show errors and reset the countdown,
 * or save the login and open MainActivity with the phone number as the extra.
 */
package cn.cd100.com.daliyuan.fun.act;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.cd100.com.daliyuan.R;
import cn.cd100.com.daliyuan.comm.Base.BaseMvpActivity;
import cn.cd100.com.daliyuan.fun.Contants;
import cn.cd100.com.daliyuan.fun.model.LoginBean;
import cn.cd100.com.daliyuan.fun.presenter.LoginPresenter;
import cn.cd100.com.daliyuan.fun.utils.MobileUtil;
import cn.cd100.com.daliyuan.fun.utils.SharedPrefUtil;
import cn.cd100.com.daliyuan.fun.view.ILoginView;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginActivity extends BaseMvpActivity<LoginPresenter>
        implements ILoginView {


    @BindView(R.id.et_phone) EditText etPhone;
    @BindView(R.id.et_yzm) EditText etYzm;
    @BindView(R.id.tv_yzm) TextView tvYzm;
    @BindView(R.id.tv_login) TextView tvLogin;

    /**
     * Countdown for the resend button; it is recreated on every send and ended on SMS failure or
     * destroy.
     */
    ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        //获取用户信息，判断是否登录的操作
        LoginBean bean = SharedPrefUtil.getLoginInfo(this);
        // A saved login stores the phone as userNo (see loginOnsuccess), so MainActivity gets the
        // same value under PAMAS as after a fresh login.
        if (bean != null) {
            //跳回主页面并传递值
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra(Contants.PAMAS, bean.getUserNo());
            startActivity(intent);
            finish();
        }

        String phone = SharedPrefUtil.getLoginPhone(this);
        if (!TextUtils.isEmpty(phone)){
            etPhone.setText(phone);
            etPhone.setSelection(phone.length());
        }


        Observable<CharSequence> phoneChanges = RxTextView.textChanges(etPhone);
        Observable<CharSequence> codeChanges = RxTextView.textChanges(etYzm);

        // textChanges emits each field's current text on subscription, so the button style is set
        // right away; it turns active only when both fields are non-empty. This changes styling
        // only, and a click still goes through login's own checks.
        Observable.combineLatest(phoneChanges, codeChanges, new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence phoneText, CharSequence codeText) {
                        return phoneText.length() > 0 && codeText.length() > 0;
                    }
                }
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    tvLogin.setBackgroundResource(R.drawable.login_shape_true);
                    tvLogin.setTextColor(Color.WHITE);
                } else {
                    tvLogin.setBackgroundResource(R.drawable.login_shape);
                    tvLogin.setTextColor(getResources().getColor(R.color.textColorSample));
                }
            }
        });
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * 发送验证码
     */
    @OnClick(R.id.tv_yzm)
    protected void sendSmS() {
        String phone = etPhone.getText().toString();
        // The countdown starts as soon as the number passes MobileUtil's check, before the request
        // result is known; smsError rewinds it.
        if (MobileUtil.CheckoutPhone(this, phone)) {
            startAnimator();
            if (mvpPresenter != null) {
                mvpPresenter.senSms(phone);
            }
        }
    }

    @OnClick(R.id.tv_login)
    protected void login() {
        String phone = etPhone.getText().toString();
        if (MobileUtil.CheckoutPhone(this, phone)) {
            // A code of only spaces makes the button look active, but it is trimmed to empty here
            // and rejected with a toast.
            String code = etYzm.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                toastShow("请输入验证码");
            } else {
                if (mvpPresenter != null) {
                    mvpPresenter.login(phone, code);
                }
            }
        }

    }

    private void startAnimator() {
        // Runs linearly from 60 to 0 over 60000 ms, so the label counts down about one per second;
        // for example, 45 s in it shows "15s".
        animator = ValueAnimator.ofInt(60, 0);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(60000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Any value above 0 keeps the button locked; the final 0 frame, whether reached
                // naturally or through end(), unlocks it and shows the retry text.
                if (value > 0) {
                    //点击无效
                    tvYzm.setClickable(false);
                    tvYzm.setText(value + "s");
                } else {
                    //点击有效
                    tvYzm.setClickable(true);
                    tvYzm.setText("重新获取");
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        if (animator != null) {
            // end() jumps to 0 and runs the listener once more, before the listeners are removed
            // and the reference is dropped.
            animator.end();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    //发送验证码成功
    @Override
    public void smsOnsuccess(Object object) {
        toastShow("发送成功，请注意查收");
    }

    //发送验证码失败
    @Override
    public void smsError(String msg) {
        // An error message containing "result" is replaced by a prompt for new users; any other
        // message is shown unchanged.
        if (msg.contains("result")) {
            toastShow("新用户请先关注微信公众号");
        } else {
            toastShow(msg);
        }
        if (animator != null) {
            // Ending the countdown fires its last frame, so the resend button becomes clickable
            // again right away.
            animator.end();
        }
    }

    //登陆成功
    @Override
    public void loginOnsuccess(LoginBean data) {
        if (data != null) {
            toastShow("登入成功");
            //登录成功，保存用户信息
            LoginBean loginInfo = new LoginBean();
            // Only the entered phone and the fixed system account are saved, not the returned
            // data; onCreate checks this record later to skip the login screen.
            loginInfo.setUserNo(etPhone.getText().toString());
            loginInfo.setSysAccount(Contants.SYSCOUNT);
            SharedPrefUtil.saveLoginInfo(this, loginInfo);
            toMainAct();
            finish();
        } else {
            toastShow("未找到账号数据");
        }
    }

    //登录失败
    @Override
    public void loginError(String msg) {
        toastShow(msg);
    }

    private void toMainAct() {
        SharedPrefUtil.saveLoginPhone(this,etPhone.getText().toString());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Contants.PAMAS, etPhone.getText().toString());
        startActivity(intent);
    }

}
