/*
 * Lets the user edit their real name, prefilled from Preferences. It sends the name together with
 * the numeric uid as a JSON PUT to the user endpoint through ApiClient.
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
 * @ClassName: UserDetailNameActivity.java
 * @Description: 修改姓名
 */
public class UserDetailNameActivity extends BaseActivity {

    private RelativeLayout backLayout;
    private TextView submitText;
    EditText nameInput;
    private ApiClient accountClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate, the same order as in
        // UserDetailActivity.
        setContentView(R.layout.user_details_name_layout);
        super.onCreate(savedInstanceState);
        accountClient = ApiClient.getInstance(this);
    }

    @Override
    protected void initViews() {
        submitText = (TextView) findViewById(R.id.name_submit);
        nameInput = (EditText) findViewById(R.id.person_name);
        backLayout = (RelativeLayout) findViewById(R.id.back_but);
    }

    @Override
    protected void initListeners() {
        Preferences.getInstance(this);
        nameInput.setText(Preferences.getRealName());
        // The cursor is placed after the stored name. For example, a two-character name puts it at
        // index 2.
        nameInput.setSelection(Preferences.getRealName().length());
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
            case R.id.name_submit:
                // Only a fully empty field is rejected. A name made only of spaces passes and is
                // sent unchanged.
                if (nameInput.getText().toString().isEmpty()) {
                    ToastUtil.showToast(UserDetailNameActivity.this, "请输入姓名", 200);
                    return;
                }
                submitName();
                break;
        }
    }

    /**
     * 提交姓名
     */
    private void submitName() {
        DialogUtils.showProgress(this, "信息提交中...");
        Map<String, String> headers = new HashMap<String, String>();
        // The request is JSON-typed and carries the stored login token in a "token" header.
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        JSONObject object = new JSONObject();
        try {
            // getUid() must hold a decimal integer. Integer.valueOf throws
            // NumberFormatException otherwise, which the JSONException catch does not handle, and
            // the progress dialog is already showing by then.
            object.put("uid", Integer.valueOf(Preferences.getUid()));
            object.put("name", nameInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above throws JSONException, the request is still sent with whatever fields were
        // added. NameSaveCallback receives the response.
        accountClient.putJson("/api/v1/user", object, headers,
                new NameSaveCallback(this));
    }
}
