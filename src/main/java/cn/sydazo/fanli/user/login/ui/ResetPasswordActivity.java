/*
 * Resets a forgotten password using the phone number and an SMS code. Tapping the code view checks
 * the number and the countdown, shows a progress dialog and asks the server whether the number
 * exists, handing the reply to AccountTypeCheckCallback. requestSmsCode is a separate
 * package-visible call that fetches the code itself. The confirm button validates the inputs and
 * posts the number, code and MD5-hashed new password. Views, then client and countdown, then
 * listeners must be set up in that order before any click.
 */
package cn.sydazo.fanli.user.login.ui;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.AppUtils;
import cn.sydazo.fanli.common.tools.Md5Util;
import cn.sydazo.fanli.common.utils.CountdownTask;
import cn.sydazo.fanli.common.utils.DialogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Used as the anchor view for every error tip shown on this screen.
     */
    RelativeLayout backButton;
    private EditText phoneEdit;
    private EditText smsEdit;
    private EditText pwdEdit;
    TextView smsCodeView;
    private Button confirmButton;
    private ImageView showPwdIcon;
    private ApiClient apiClient;
    /**
     * Created in initListeners and cancelled in onDestroy. Code-view taps do nothing unless its
     * finished flag is set.
     */
    CountdownTask countDown = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so lookups made during it find these views.
        setContentView(R.layout.reset_pwd_layout);
        super.onCreate(savedInstanceState);
        AppActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.cancel(true);
        AppActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.back_but);
        phoneEdit = (EditText) findViewById(R.id.user_phone);
        smsEdit = (EditText) findViewById(R.id.user_sms);
        pwdEdit = (EditText) findViewById(R.id.user_pwd);
        smsCodeView = (TextView) findViewById(R.id.sms_code);
        confirmButton = (Button) findViewById(R.id.confirm);
        showPwdIcon = (ImageView) findViewById(R.id.iv_xsmm);
        // Tag true means masked. The toggle casts it to boolean, so it must be set before the
        // first click.
        showPwdIcon.setTag(true);
    }

    @Override
    protected void initListeners() {
        apiClient = ApiClient.getInstance(this);
        countDown = new CountdownTask(smsCodeView, 60, true);
    }

    @Override
    protected void initData() {
        confirmButton.setOnClickListener(this);
        smsCodeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                finish();
                break;
            case R.id.sms_code:
                // Unlike registration, the progress dialog opens before the existence check and is
                // still open when the request is sent.
                if (checkPhoneInput() && countDown.finished) {
                    DialogUtils.showProgress(this, "正在获取验证码,请稍后...");
                    // Spaces are removed from the number in the path, e.g. '138 0000 0000' queries
                    // .../exist/13800000000.
                    apiClient.sendGet("/api/v1/user/exist/" + phoneEdit.getText().toString().replace(" ", ""), new AccountTypeCheckCallback(this));
                }
                break;
            case R.id.iv_xsmm:
                // Tag true reveals the text and flips the tag to false; false masks it again. The
                // cursor ends up at the end both ways.
                if ((boolean) showPwdIcon.getTag()) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdIcon.setTag(false);
                    showPwdIcon.setBackgroundResource(R.drawable.xsmm_white);
                    AppUtils.moveCursorToEnd(pwdEdit);
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdIcon.setTag(true);
                    showPwdIcon.setBackgroundResource(R.drawable.ycmm_white);
                    AppUtils.moveCursorToEnd(pwdEdit);
                }
                break;
            case R.id.confirm:
                // No progress dialog is shown for this request. A failed put is only printed, and
                // the request is still sent.
                if (checkResetInput()) {
                    JSONObject json = new JSONObject();
                    try {
                        // Same fields as registration minus usertype and qq; the new password is
                        // sent as its MD5 hash.
                        json.put("password", Md5Util.md5(pwdEdit.getText().toString()));
                        json.put("mobile", phoneEdit.getText().toString());
                        json.put("authcode", smsEdit.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    apiClient.sendJson("/api/v1/user/passwd", json, new ResetPasswordCallback(this));
                }
                break;
        }
    }

    final void requestSmsCode() {
        // Asks for the code for the space-stripped number, with ResetCodeCallback. Nothing in this
        // class calls it.
        apiClient.sendGet("/api/v1/common/authcode/" + phoneEdit.getText().toString().replace(" ", ""), new ResetCodeCallback(this));
    }

    public boolean checkPhoneInput() {
        if (phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().equals("")) {
            // Only 11 digits beginning with 1 pass once spaces are removed. An empty field gets
            // its own tip before this point.
            Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
            Matcher matcher = pattern.matcher(phoneEdit.getText().toString().replace(" ", ""));
            if (!matcher.matches()) {
                ErrorToast.showTip(this, "请输入正确的手机号", backButton);
                return false;
            } else {
                return true;
            }
        } else {
            ErrorToast.showTip(this, "请输入手机号", backButton);
            return false;
        }
    }

    private boolean checkResetInput() {
        // Checks stop at the first failure, and there is no agreement check here. The phone text
        // is not stripped, so a spaced number that passed checkPhoneInput is rejected now.
        if (phoneEdit != null && pwdEdit != null && smsEdit != null) {
            String phone = phoneEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            String sms = smsEdit.getText().toString();
            if (phone.equals("")) {
                ErrorToast.showTip(this, "请输入手机号", backButton);
                return false;
            } else if (!Pattern.compile("^[1][0-9]{10}$").matcher(phone).matches()) {
                ErrorToast.showTip(this, "请输入正确的手机号", backButton);
                return false;
            } else if (pwd.equals("")) {
                ErrorToast.showTip(this, "请输入密码", backButton);
                return false;
            } else if (pwd.length() < 6 || pwd.length() > 20) {
                ErrorToast.showTip(this, "密码长度为6-20位，请重新输入", backButton);
                return false;
            } else if (sms.equals("")) {
                ErrorToast.showTip(this, "请输入验证码", backButton);
                return false;
            } else if (sms.trim().length() < 6) {
                ErrorToast.showTip(this, "请输入正确验证码", backButton);
                return false;
            } else {
                return true;
            }
        } else {
            ErrorToast.showTip(this, "系统异常，请稍后再试", backButton);
            return false;
        }
    }
}
