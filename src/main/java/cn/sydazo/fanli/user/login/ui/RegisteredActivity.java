/*
 * Drives new-user sign-up. Tapping the SMS-code view first asks the server whether the phone
 * number exists. Only an error reply from that check leads on to requestSmsCode, while a success
 * sends a login redirect through handler. The register button validates every field, then posts
 * the number, code, MD5-hashed password and optional QQ, leaving a progress dialog open. Views are
 * found in initViews, the API client and countdown are built in initListeners, and click listeners
 * are attached in initData, so those hooks must run in that order before any click. fetchUserInfo
 * and registerDevice are not called from this class itself.
 */
package cn.sydazo.fanli.user.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.pull.UmengPushService;
import cn.sydazo.fanli.common.tools.AppUtils;
import cn.sydazo.fanli.common.tools.Md5Util;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.CountdownTask;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.main.ui.AdvertiseDetailActivity;

import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisteredActivity extends BaseActivity {

    /**
     * Package-private so RegisteredMessageHandler can read the typed number when it redirects to
     * the login screen.
     */
    EditText phoneEdit;
    private EditText smsEdit;
    private EditText pwdEdit;
    TextView smsCodeView;
    private EditText qqEdit;
    private ImageView agreementCheckbox;
    private TextView agreementText;
    private Button registerButton;
    /**
     * Anchor view for almost every error tip on this screen, including the tips shown by
     * UserExistCallback.
     */
    RelativeLayout backButton;
    private ImageView showPwdIcon;
    private LinearLayout agreementLayout;
    private ApiClient apiClient = null;
    /**
     * Starts true, so the agreement counts as accepted until the row is tapped; each tap flips it
     * and swaps the checkbox image to match.
     */
    private boolean agreed = true;
    CountdownTask countDown = null;


    /**
     * UserExistCallback passes this handler and message 111 to ErrorToast.showTipWithHandler to
     * trigger the login redirect.
     */
    Handler handler = new RegisteredMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes first, so any findViewById during super.onCreate resolves against
        // this layout.
        setContentView(R.layout.registered_user_layout);
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the shared stack holds this screen only
        // while it is alive.
        AppActivityStack.getInstance().addActivity(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // countDown is created in initListeners, so this line relies on that hook having run
        // before the activity is destroyed.
        countDown.cancel(true);
        AppActivityStack.getInstance().removeActivity(this);
    }

    //注册页面的View初始化
    @Override
    protected void initViews() {
        phoneEdit = (EditText) findViewById(R.id.user_phone);
        smsEdit = (EditText) findViewById(R.id.user_sms);
        pwdEdit = (EditText) findViewById(R.id.user_pwd);
        qqEdit = (EditText) findViewById(R.id.user_qq);
        agreementCheckbox = (ImageView) findViewById(R.id.agreement_checkbox);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_agreement);
        smsCodeView = (TextView) findViewById(R.id.sms_code);
        agreementText = (TextView) findViewById(R.id.agreement_txt);
        registerButton = (Button) findViewById(R.id.registered);
        backButton = (RelativeLayout) findViewById(R.id.back_but);
        showPwdIcon = (ImageView) findViewById(R.id.iv_xsmm);
        // Tag true means the password is masked. The toggle click casts the tag to boolean, so it
        // must be set before the first click.
        showPwdIcon.setTag(true);
    }

    //初始化请求对象和发送验证码时间间隔
    @Override
    protected void initListeners() {
        apiClient = ApiClient.getInstance(this);
        countDown = new CountdownTask(smsCodeView, 60, true);
    }

    //注册页面各种监听
    @Override
    protected void initData() {
        smsCodeView.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        showPwdIcon.setOnClickListener(this);
    }

    //点击实现
    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            //返回键实现
            case R.id.back_but:
                finish();
                break;
            //点击获取验证码后，先查询手机号是否已注册
            case R.id.sms_code:
                // Both the number check and countDown.finished must pass, so taps while the
                // countdown runs send nothing. Spaces are stripped before the number goes into the
                // path, e.g. '138 0000 0000' queries .../exist/13800000000.
                if (checkPhoneInput() && countDown.finished) {
                    apiClient.sendGet("/api/v1/user/exist/" + phoneEdit.getText().toString().replace(" ", ""),
                            new UserExistCallback(this));
                }
                break;
            //密码是否明文显示
            case R.id.iv_xsmm:
                // A masked field (tag true) is revealed and the tag set to false; the next tap
                // masks it again. The cursor is put back at the end in both branches.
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
            //勾选框实现
            case R.id.ll_agreement:
                agreed = !agreed;
                if (agreed)
                    agreementCheckbox.setBackgroundResource(R.drawable.zhuce_icon_yes_17);
                else
                    agreementCheckbox.setBackgroundResource(R.drawable.zhuce_icon_no_17);
                break;
            //跳转到协议
            case R.id.agreement_txt:
                Intent intent = new Intent(this, AdvertiseDetailActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://res.vendor.example/agreement.html");
                startActivity(intent);
                break;
            //注册
            case R.id.registered:
                // checkRegisterInput rejects any number containing spaces, so the raw text put
                // under mobile already equals the stripped number.
                if (checkRegisterInput()) {
                    JSONObject json = new JSONObject();
                    try {
                        // The password goes out as its Md5Util hash, not as typed.
                        json.put("password", Md5Util.md5(pwdEdit.getText().toString()));
                        json.put("mobile", phoneEdit.getText().toString());
                        json.put("authcode", smsEdit.getText().toString());
                        // usertype is always 'h' here. A QQ of only spaces is left out, while a
                        // non-blank one is sent untrimmed, e.g. ' 123' goes out as ' 123'.
                        json.put("usertype", "h");
                        //若输入框qq部位空，则上传服务器
                        if (!qqEdit.getText().toString().trim().equals(""))
                            json.put("qq", qqEdit.getText().toString());

                    } catch (Exception e) {
                        // A failed put is only printed, and the request below is still sent with
                        // whatever fields were already added.
                        e.printStackTrace();
                    }
                    // The dialog is not closed here; the handler's message 6 path is one place
                    // that dismisses it.
                    DialogUtils.showProgress(this, "正在注册，请稍后...");
                    apiClient.sendJson("/api/v1/user/registry", json, new RegisterCallback(this));
                }
                break;
        }
    }


    //注册时要求服务器发送验证码
    final void requestSmsCode() {
        // Requests the SMS code for the space-stripped number. In this code it is reached from
        // UserExistCallback.onError, after the existence check fails.
        apiClient.sendGet("/api/v1/common/authcode/" + phoneEdit.getText().toString().replace(" ", ""), new SendCodeCallback(this));
    }

    //校验手机号，忽略空格
    public boolean checkPhoneInput() {
        if (phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().equals("")) {
            // Accepts exactly 11 digits starting with 1, once spaces are removed: '13800000000'
            // passes, while '23800000000' and the 10-digit '1380000000' fail.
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

    //注册时输入验证
    private boolean checkRegisterInput() {
        // If views are missing, a generic system-error tip is shown instead of any field check.
        if (phoneEdit != null && pwdEdit != null && smsEdit != null && agreementCheckbox != null) {
            String phone = phoneEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            String sms = smsEdit.getText().toString();

            // Checks stop at the first failure, so only one tip appears. Unlike checkPhoneInput,
            // spaces are not stripped here, so '138 0000 0000' gets the wrong-number tip.
            if (phone.equals("")) {
                ErrorToast.showTip(this, "请输入手机号", backButton);
                return false;
            } else if (!Pattern.compile("^[1][0-9]{10}$").matcher(phone).matches()) {
                ErrorToast.showTip(this, "请输入正确的手机号", backButton);
                return false;
            } else if (pwd.equals("")) {
                // An empty password is reported with a string-resource toast rather than
                // ErrorToast.
                ToastUtil.showToast(this, R.string.input_pwd, ToastUtil.LENGTH_SHORT);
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
            } else if (!agreed) {
                // This one tip is anchored on phoneEdit rather than backButton.
                ErrorToast.showTip(this, "注册请同意用户协议", phoneEdit);
                return false;
            } else {
                return true;
            }
        } else {
            ErrorToast.showTip(this, "系统异常，请稍后再试", backButton);
            return false;
        }
    }

    //获取用户信息
    public void fetchUserInfo(String userSecret) {
        // Sends the given secret as the token header and looks the user up by the number, trimmed
        // only at its ends. The reply goes to RegisterUserInfoCallback.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", userSecret);
        apiClient.sendGet("/api/v1/user/" + phoneEdit.getText().toString().trim(), headers, new RegisterUserInfoCallback(this));
    }

    //注册推送设备
    final void registerDevice() {
        // Enables the push agent and routes its intents to UmengPushService, then reports the
        // stored device token under the stored uid and token.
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
            // added, and the request below still goes out with an empty body.
            json.put("uid", Integer.parseInt(uid));
            json.put("dtoken", dtoken);
            json.put("dtype", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        apiClient.sendJson("/api/v1/common/device/registry", json, headers,
                new NoOpCallback(this));
    }
}
