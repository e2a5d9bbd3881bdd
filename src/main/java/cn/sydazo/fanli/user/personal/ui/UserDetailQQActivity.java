/*
 * Lets the user change the QQ number kept in Preferences and send it to the server. On setup the
 * field is filled from Preferences with the cursor at its end, and the submit and back views are
 * wired to this activity. A submit click with a non-empty field shows a progress dialog and builds
 * a JSON body of uid and typed number. It passes that body to putJson on the user endpoint with
 * the stored token, and QqSaveCallback gets the reply.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: UserDetailQQActivity.java
 * @Description: 修改QQ
 */
public class UserDetailQQActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView submitText;
    EditText qqInput;
    private ApiClient accountClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set ahead of super.onCreate because the lookups in initViews need it
        // in place.
        setContentView(R.layout.user_details_qq_layout);
        super.onCreate(savedInstanceState);
        accountClient = ApiClient.getInstance(this);
    }

    @Override
    protected void initViews() {
        submitText = (TextView) findViewById(R.id.qq_submit);
        qqInput = (EditText) findViewById(R.id.person_qq);
        backLayout = (RelativeLayout) findViewById(R.id.back_but);
    }

    @Override
    protected void initListeners() {
        Preferences.getInstance(this);
        qqInput.setText(Preferences.getQq());
        // Moves the cursor after the stored text, so typing appends: a 9-character number leaves
        // the cursor at 9.
        qqInput.setSelection(Preferences.getQq().length());
    }

    @Override
    protected void initData() {
        submitText.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                finish();
                break;
            case R.id.qq_submit:
                // Only an empty field is refused; spaces or any other text are sent exactly as
                // typed.
                if (qqInput.getText().toString().isEmpty()) {
                    ToastUtil.showToast(UserDetailQQActivity.this, "请输入QQ号", 200);
                    return;
                }
                submitQq();
                break;
        }
    }

    /**
     * 提交QQ
     */
    private void submitQq() {
        DialogUtils.showProgress(this, "信息提交中...");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        JSONObject object = new JSONObject();
        try {
            // Integer.valueOf makes the uid a JSON number, while the qq goes as the field's text.
            object.put("uid", Integer.valueOf(Preferences.getUid()));
            object.put("qq", qqInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        accountClient.putJson("/api/v1/user", object, headers, new QqSaveCallback(this));
    }
}
