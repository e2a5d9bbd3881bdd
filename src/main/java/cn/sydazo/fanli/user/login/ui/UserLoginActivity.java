/*
 * Runs phone-and-password login and links to registration and password reset. The login button
 * runs checkLoginInput, which also copies the field text into phoneNum and password. Those copies,
 * not the live fields, build the request and the later fetchUserInfo lookup. A number can arrive
 * as the phoneNum intent extra, which onResume writes into the user name field, and onNewIntent
 * keeps that extra current. registerDevice and fetchUserInfo are not called from this class
 * itself.
 */
package cn.sydazo.fanli.user.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.AppConfig;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.pull.UmengPushService;
import cn.sydazo.fanli.common.tools.AppUtils;
import cn.sydazo.fanli.common.tools.Md5Util;
import cn.sydazo.fanli.common.utils.DialogUtils;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity {

    EditText userNameEdit;
    private EditText pwdEdit;
    private Button loginButton;
    private TextView registerLink;
    private TextView forgotPasswordLink;
    private ImageView showPwdIcon;
    private ApiClient apiClient = null;
    /**
     * Overwritten by checkLoginInput on every validation attempt, including attempts that fail.
     */
    private String phoneNum;
    private String password;
    Handler handler = new LoginHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.user_login_activity);
        super.onCreate(savedInstanceState);
        AppActivityStack.getInstance().addActivity(this);
    }


    //从页面栈中移除
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityStack.getInstance().removeActivity(this);
    }

    //若传入了手机号则填入，并把光标移到密码框
    @Override
    protected void onResume() {
        super.onResume();
        // This local shadows the field. Because it runs on every resume, the number from the
        // intent is written back each time, replacing any edit.
        String phoneNum = getIntent().getStringExtra("phoneNum");
        if (phoneNum != null) {
            userNameEdit.setText(phoneNum);
            AppUtils.moveCursorToEnd(pwdEdit);
        }
    }

    //更新当前Intent，供onResume读取手机号
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in onResume would keep returning the first intent and its
        // old number.
        setIntent(intent);
    }

    //各种控件实例化
    @Override
    protected void initViews() {
        userNameEdit = (EditText) findViewById(R.id.user_name);
        pwdEdit = (EditText) findViewById(R.id.user_pwd);
        registerLink = (TextView) findViewById(R.id.registered_user);
        forgotPasswordLink = (TextView) findViewById(R.id.forgot_password);
        loginButton = (Button) findViewById(R.id.login);
        showPwdIcon = (ImageView) findViewById(R.id.iv_xsmm);
        // Masks the password from the start; the matching visibility tag is set in initData.
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    //初始化请求对象
    @Override
    protected void initListeners() {
        apiClient = ApiClient.getInstance(this);
    }

    //添加监听
    @Override
    protected void initData() {
        registerLink.setOnClickListener(this);
        forgotPasswordLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
        // Tag true means masked. It must be set before any click because the toggle casts it to
        // boolean.
        showPwdIcon.setTag(true);
    }

    //对应监听的实现
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_xsmm:
                // Same toggle as the other screens, but with the non-white icons.
                if ((boolean) showPwdIcon.getTag()) {
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPwdIcon.setTag(false);
                    showPwdIcon.setBackgroundResource(R.drawable.xsmm);
                    AppUtils.moveCursorToEnd(pwdEdit);
                } else {
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPwdIcon.setTag(true);
                    showPwdIcon.setBackgroundResource(R.drawable.ycmm);
                    AppUtils.moveCursorToEnd(pwdEdit);
                }
                break;
            //登录
            case R.id.login:
                if (this.checkLoginInput()) {
                    // The dialog is not closed here.
                    DialogUtils.showProgress(this, "正在登录，请稍后...");
                    JSONObject json = new JSONObject();
                    try {
                        // These are the values checkLoginInput just copied and validated.
                        json.put("mobile", phoneNum);
                        // The password is sent as its Md5Util hash, with usertype fixed to 'h'.
                        json.put("password", Md5Util.md5(password));
                        json.put("usertype", "h");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Uses AppConfig.defaultHeaders rather than a token header like the later
                    // calls.
                    apiClient.sendJson("/api/v1/user/login", json, AppConfig.defaultHeaders,
                            new LoginCallback(this));
                }
                break;
            //跳转注册
            case R.id.registered_user:
                Intent intent = new Intent(this, RegisteredActivity.class);
                startActivity(intent);
                // Login finishes when moving to registration, but stays open under password reset.
                finish();
                break;
            case R.id.forgot_password:
                Intent resetIntent = new Intent(this, ResetPasswordActivity.class);
                startActivity(resetIntent);
                break;

        }
    }

    //推送设备让其注册
    final void registerDevice() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(UmengPushService.class);
        String dtoken = Preferences.getDeviceToken();
        String uid = Preferences.getUid();
        JSONObject json = new JSONObject();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        try {
            // uid is parsed first. A missing or non-numeric uid throws before dtoken and dtype are
            // added, and the request still goes out.
            json.put("uid", Integer.parseInt(uid));
            json.put("dtoken", dtoken);
            json.put("dtype", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply goes to LoginSuccessCallback.
        apiClient.sendJson("/api/v1/common/device/registry", json, headers, new LoginSuccessCallback(this));
    }

    //按键抬起事件不交给父类处理
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key-up is reported as handled. Any other key returns false without calling
                // super.
                return true;
        }
        return false;
    }

    //检验键入内容
    private boolean checkLoginInput() {
        // Returns false with no tip if the fields are missing. Checks stop at the first failure,
        // and every tip anchors on userNameEdit.
        if (userNameEdit != null && pwdEdit != null) {
            phoneNum = userNameEdit.getText().toString();
            password = pwdEdit.getText().toString();

            if (phoneNum.isEmpty()) {
                ErrorToast.showTip(this, "请输入手机号", userNameEdit);
                return false;
            } else if (!Pattern.compile("^[1][0-9]{10}$").matcher(phoneNum).matches()) {
                ErrorToast.showTip(this, "请输入正确的手机号", userNameEdit);
                return false;
            } else if (password.isEmpty()) {
                ErrorToast.showTip(this, "请输入密码", userNameEdit);
                return false;
            } else if (password.length() < 6 || password.length() > 20) {
                ErrorToast.showTip(this, "密码长度为6-20位，请重新输入", userNameEdit);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    //用户信息服务器交互
    public void fetchUserInfo(String userSecret) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", userSecret);
        // Uses phoneNum as last stored by checkLoginInput, so a validated login attempt must come
        // first. The given secret goes in the token header.
        apiClient.sendGet("/api/v1/user/" + phoneNum, headers, new LoginUserInfoCallback(this));
    }

}
