/*
 * Lets the user edit a company name and send it to the server. The field is prefilled from
 * Preferences. A submit tap with an empty field shows a toast. Otherwise a progress dialog
 * appears, and a JSON body with the user id and the name goes through the client's putJson to the
 * user endpoint, with the stored token as a header. CompanyNameCallback gets the reply.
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

public class CompanyNameActivity extends BaseActivity {
	private ApiClient httpClient;

	private TextView submitText;
	private RelativeLayout backLayout;
	EditText companyNameInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The layout is set before super.onCreate, because initViews finds its views with
		// findViewById, and that lookup needs this layout in place.
		setContentView(R.layout.company_name_layout);
		super.onCreate(savedInstanceState);
		httpClient = ApiClient.getInstance(this);

	}

	@Override
	protected void initViews() {
		submitText = (TextView) findViewById(R.id.company_submit);
		companyNameInput = (EditText) findViewById(R.id.company_name);
		backLayout = (RelativeLayout) findViewById(R.id.back_but);

	}

	@Override
	protected void initListeners() {
		Preferences.getInstance(this);
		// The literal string "null" counts as no stored name, so it is never shown. The cursor is
		// then placed after the prefilled text.
		if (Preferences.getCompanyName() != null && !"null".equals(Preferences.getCompanyName())) {
			companyNameInput.setText(Preferences.getCompanyName());
			companyNameInput.setSelection(Preferences.getCompanyName().length());
		}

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
		case R.id.company_submit:
			// Only a zero-length string is refused. A name made only of spaces passes and is sent
			// as typed.
			if (companyNameInput.getText().toString().isEmpty()) {
				ToastUtil.showToast(this, "请输入公司名称", 200);
			} else {
				submitCompany();
			}
			break;
		default:
			break;
		}

	}


	private void submitCompany() {
		DialogUtils.showProgress(this, "信息提交中...");
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("token", Preferences.getToken());

		JSONObject object=new JSONObject();
		try {
			// Integer.valueOf throws NumberFormatException when the stored uid is not a decimal
			// integer. The JSONException handler below does not catch that.
			object.put("uid", Integer.valueOf(Preferences.getUid()));
			object.put("company",companyNameInput.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request goes out even if a put above failed; the body then lacks that key.
		httpClient
				.putJson("/api/v1/user", object, headers, new CompanyNameCallback(this));

	}

}
