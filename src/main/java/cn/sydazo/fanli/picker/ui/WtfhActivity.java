/*
 * A form screen for publishing a cargo manifest that is bound to one ship, whose uid and id arrive
 * as intent extras. City, date and cargo-type fields are filled through picker activities and
 * dialogs, and an optional photo comes from the gallery or camera and is saved as a JPEG. On
 * submit, validateInput gates the flow. With a photo, SimpleUploadThread uploads the saved file,
 * and UploadResultReceiver turns the success broadcast into a handler message carrying the
 * returned filename. Without a photo, uploadManifest(null) posts the manifest JSON directly.
 */
package cn.sydazo.fanli.picker.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.tools.SimpleUploadThread;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.tools.ValidateUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.utils.PhotoUtils;
import cn.sydazo.fanli.user.datepicker.SlideUpAndDownDate;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.wtfh.model.GoodTypeEntity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WtfhActivity extends BaseActivity {
	private RelativeLayout backButton;
	TextView srcCityText;
	TextView destCityText;
	TextView beginDateText;
	TextView goodTypeText;
	private TextView suichuanText;
	EditText srcDockEdit;
	EditText destDockEdit;
	EditText mobileEdit;
	EditText goodNameEdit;
	EditText goodWeightEdit;
	EditText feeEdit;
	EditText remarkEdit;
	ImageView picView;
	private ImageView weightIcon;
	private ImageView scIcon;
	private Button submitButton;

	/**
	 * goodTypes comes from the local cache in initData. goodTypeId starts as the id of the entry
	 * named "其他", or 0 if no entry has that name.
	 */
	List<GoodTypeEntity> goodTypes;
	int goodTypeId;

	/**
	 * Entries appear in the photo dialog in this order, so the dialog's click index depends on it.
	 */
	private String[] picOptions = { "选择本地图片", "拍照" };
	static final int PICK_PHOTO_REQUEST = 5;
	static final int TAKE_PHOTO_REQUEST = 6;

	/**
	 * Stays null until a photo is chosen, and submit uses that to decide whether an upload is
	 * needed first.
	 */
	Bitmap picBitmap = null;

	/**
	 * Both default to 0 when the launching intent lacks the extras, and uploadManifest sends them
	 * as the single ship entry.
	 */
	private int shipUid = 0;
	private int shipId = 0;

	/**
	 * Used only by isDateValid, which appends a time part so the full pattern matches.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Holds TYPE_FREIGHT_WEIGHT (1) or TYPE_FREIGHT_SIZE (2). Only weight mode requires a numeric
	 * weight.
	 */
	private int weightMode = 1;

	private ApiClient apiClient;

	private UploadResultReceiver uploadReceiver;

	/**
	 * 货物重量
	 */
	final static int TYPE_FREIGHT_WEIGHT = 1;
	/**
	 * 货物体积
	 */
	final static int TYPE_FREIGHT_SIZE = 2;

	/**
	 * Created as a field initializer, so it exists before any broadcast can arrive. The receiver
	 * posts upload results to it with what = 1 and the filename under "picUrl".
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new WtfhResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.wtfh_fragment);
		super.onCreate(savedInstanceState);
		// 接收外部传来的参数
		Intent intent = this.getIntent();
		// A missing intent leaves shipUid and shipId at 0.
		if (intent != null) {
			shipUid = intent.getIntExtra("shipuid", 0);
			shipId = intent.getIntExtra("shipid", 0);
		}
		AppActivityStack.getInstance().addActivity(this);
	}

	@Override
	protected void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.back_but); // 左上角返回按钮
		srcCityText = (TextView) findViewById(R.id.tv_src); // 出发地
		destCityText = (TextView) findViewById(R.id.tv_dest); // 目的地
		beginDateText = (TextView) findViewById(R.id.tv_begindate); // 出发日期
		goodTypeText = (TextView) findViewById(R.id.tv_goodtype); // 货物类型
		srcDockEdit = (EditText) findViewById(R.id.et_srcport); // 出发码头
		destDockEdit = (EditText) findViewById(R.id.et_destport); // 目的码头
		mobileEdit = (EditText) findViewById(R.id.et_mobile); // 电话号码
		mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE); // 设定输入框只能输入电话号码
		goodNameEdit = (EditText) findViewById(R.id.et_goodname); // 货物名称
		goodWeightEdit = (EditText) findViewById(R.id.et_goodweight);// 货物重量
		feeEdit = (EditText) findViewById(R.id.et_fee); // 运输费用
		remarkEdit = (EditText) findViewById(R.id.et_remark); // 备注
		picView = (ImageView) findViewById(R.id.iv_pic);
		submitButton = (Button) findViewById(R.id.btn_submit);
		weightIcon = (ImageView) findViewById(R.id.iv_weight);
		scIcon = (ImageView) findViewById(R.id.iv_sc);// 随船
		suichuanText = (TextView) findViewById(R.id.tv_suichuan);
	}

	@Override
	protected void initData() {
		apiClient = ApiClient.getInstance(this);

		// findOtherTypeId iterates this list at the end of this method, so the cache must return a
		// non-null list.
		goodTypes = DataCache.getGoodTypes(this);
		// 显示本地已登录用户的电话号码用户信息
		mobileEdit.setText(Preferences.getPhoneNumber());

		uploadReceiver = new UploadResultReceiver();
		// registering our receiver注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.sydazo.sendcommunit.success");
		intentFilter.addAction("cn.sydazo.sendcommunit.failed");
		// The flag argument exists only from API 33. Older versions use the two-argument overload,
		// and the flag keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(uploadReceiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(uploadReceiver, intentFilter);
		}

		findOtherTypeId();
	}

	/**
	 * Scans the whole list without breaking, so if several entries share the name, the last one
	 * wins.
	 */
	private void findOtherTypeId() {
		for (GoodTypeEntity gt : goodTypes) {
			if ("其他".equals(gt.getName())) {
				goodTypeId = gt.getId();
			}
		}
	}

	/**
	 * 广播接受者，接收上传出来的结果
	 * 
	 */
	private class UploadResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the success action is checked explicitly. The failed action, or any other
			// action, takes the failure branch.
			if (intent.getAction().equals("cn.sydazo.sendcommunit.success")) {
				Message message = new Message();
				Bundle bundle = new Bundle();
				// 通知UI线程
				message.what = 1;
				// The upload result is expected to be JSON with a "filename" field. optString
				// yields an empty string when the field is absent.
				String jsonStr = intent.getExtras().getString("result");
				try {
					JSONObject json = new JSONObject(jsonStr);
					bundle.putString("picUrl", json.optString("filename"));
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// On failure the progress dialog is closed and the whole screen is finished, so
				// the form input is lost.
				DialogUtils.dismissProgress();
				ToastUtil.showToast(WtfhActivity.this, "图片上传失败", 500);
				WtfhActivity.this.finish();
			}
		}

	}

	/**
	 * 程序销毁时注销BroadcastReceiver
	 */
	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initData registered the receiver.
		if (uploadReceiver != null) {
			unregisterReceiver(uploadReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		srcCityText.setOnClickListener(this);
		destCityText.setOnClickListener(this);
		beginDateText.setOnClickListener(this);
		goodTypeText.setOnClickListener(this);
		picView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// These views share a listener created at construction time, so it is already non-null
		// when this method runs.
		suichuanText.setOnClickListener(clickListener);
		scIcon.setOnClickListener(clickListener);
		weightIcon.setOnClickListener(clickListener);
		goodWeightEdit.setOnClickListener(clickListener);
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.back_but: // 左上角返回按钮
			finish();
			break;
		// The extra and the request code are both 2. onActivityResult dispatches on the returned
		// resultCode, so the city picker must return 2 for the destination field to be filled.
		case R.id.tv_dest: // 目的地	
			Intent destIntent = new Intent();
			destIntent.putExtra("result", 2);
			destIntent.setClass(WtfhActivity.this, CityCtrlActivity.class);
			startActivityForResult(destIntent, 2);
			break;
		case R.id.tv_src: // 出发地
			Intent srcIntent = new Intent();
			srcIntent.putExtra("result", 1);
			srcIntent.setClass(WtfhActivity.this, CityCtrlActivity.class);
			startActivityForResult(srcIntent, 1);
			break;
		case R.id.tv_goodtype: // 货物类型
			// Names are copied in list order, so a clicked dialog index lines up with the same
			// position in goodTypes.
			String[] dataStrs = new String[goodTypes.size()];
			for (int i = 0; i < goodTypes.size(); i++) {
				dataStrs[i] = goodTypes.get(i).getName();
			}
			new AlertDialog.Builder(WtfhActivity.this).setTitle("选择货物类型")
					.setItems(dataStrs, new GoodTypeDialogListener(this)).show();
			break;
		case R.id.iv_pic: // 货物照片
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					WtfhActivity.this).setTitle("选择货物照片")
					.setItems(picOptions, new ImagePickDialogListener(this));

			dialog.setNegativeButton("取消", new DismissDialogListener(this));
			dialog.show();
			break;
		case R.id.tv_begindate:// 出发日期
			Intent dateIntent = new Intent();
			dateIntent.setClass(WtfhActivity.this, SlideUpAndDownDate.class);
			// The current text is passed as "oldTime", so the picker can start from the previously
			// chosen date. It is empty the first time.
			dateIntent.putExtra("oldTime", beginDateText.getText().toString());
			dateIntent.putExtra("type", 3);
			startActivityForResult(dateIntent, 3);
			break;
		case R.id.btn_submit:// 提交
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or camera returns no Intent, and the form stays as it was.
		if (data == null) {
			return;
		}
		// City and date results are keyed by the resultCode the picker returns: 1 source, 2
		// destination, 3 date. RESULT_OK (-1) matches none of them, so photo results fall through
		// to the second switch.
		switch (resultCode) { // resultCode为回传的标记
		case 1:
			String srcCity = data.getStringExtra("city");
			srcCityText.setText(srcCity);
			break;
		case 2:
			String destCity = data.getStringExtra("city");
			destCityText.setText(destCity);
			break;
		case 3:
			String dateStr = data.getStringExtra("date");
			if (isDateValid(dateStr)) {
				beginDateText.setText(dateStr);
			} else {
				Toast.makeText(this, "装货日期不能小于当前日期", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

		// Photo results are keyed by requestCode instead. PICK_PHOTO_REQUEST does not check
		// resultCode and relies on the data null check above.
		switch (requestCode) {
		case PICK_PHOTO_REQUEST: // 选择照片
			try {
				// The gallery result's URI is decoded at full size into picBitmap.
				picBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), data.getData());
				picView.setImageBitmap(picBitmap);

				// submit uploads a fixed file path, not this bitmap, so the image has to be
				// written to disk here.
				PhotoUtils.saveJpeg(picBitmap, "goodship");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case TAKE_PHOTO_REQUEST: // 拍照
			if (PhotoUtils.isSdCardMounted()) {
				// The camera's "data" extra holds only a small bitmap, and it is read only when
				// the capture succeeded.
				if (resultCode == RESULT_OK) {
					picBitmap = (Bitmap) data.getExtras().get("data");
					picView.setImageBitmap(picBitmap);

					PhotoUtils.saveJpeg(picBitmap, "goodship");
				}
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 验证输入
	 * 
	 * @return
	 */
	private boolean validateInput() {
		// Each check shows a toast and stops the chain. flag becomes true only when every check
		// passes.
		boolean flag = false;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		if (srcCityText.getText().toString().isEmpty()) {
			ToastUtil.showToast(this, "请输入出发地", 5000);
		} else if (destCityText.getText().toString().isEmpty()) {
			ToastUtil.showToast(this, "请输入目的地", 5000);
		} else if (beginDateText.getText().toString().isEmpty()) {
			ToastUtil.showToast(this, "请选择出发日期", 5000);
		} else {
			try {
				String beginDate = beginDateText.getText().toString();
				// Parsing with "yyyy-MM-dd" gives midnight of the chosen day. If parsing fails,
				// only the trace is printed and the remaining checks still run.
				Date d1 = sdf.parse(beginDate);
				Date d2 = new Date();
				// Today's midnight is always earlier than now, so the string-equality test lets
				// today through. For example, choosing today's date passes, while yesterday's date
				// fails both tests and is rejected.
				if (!beginDate.equals(sdf.format(d2))
						&& d1.getTime() < d2.getTime()) {
					ToastUtil.showToast(this, "出发日期不能小于当前日期", 5000);
					return flag;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (mobileEdit.getText().toString().isEmpty()) {
				ToastUtil.showToast(this, "请输入联系电话", 5000);
			} else if (goodNameEdit.getText().toString().isEmpty()) {
				ToastUtil.showToast(this, "请输入货物名称", 5000);
			} else if (goodNameEdit.getText().toString() != null && goodNameEdit.getText().toString().length()>8) {
            	
            	// Names longer than 8 characters are rejected with a tip anchored to the back
            	// button instead of a toast.
            	ErrorToast.showTip(WtfhActivity.this, "货物名称应在8字以内！！！", backButton);
            	return flag;
            } else if (goodTypeText.getText().toString().isEmpty()) {
				ToastUtil.showToast(this, "请选择货物类型", 5000);
			} else if (goodWeightEdit.getText().toString().isEmpty()
					&& (weightMode == TYPE_FREIGHT_WEIGHT)) {
				ToastUtil.showToast(this, "请输入货物重量", 5000);
			} else if (!ValidateUtil
					.isNumber(goodWeightEdit.getText()
							.toString())
					&& (weightMode == TYPE_FREIGHT_WEIGHT)) {
				ToastUtil.showToast(this, "货物重量格式错误", 5000);
			} else if (!feeEdit.getText().toString().isEmpty()
					&& !ValidateUtil.isNumber(feeEdit.getText().toString())) {
				ToastUtil.showToast(this, "期望运费格式错误", 5000);
			} else {
				flag = true;
			}
		}

		return flag;
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		if (validateInput()) {

			DialogUtils.showProgress(this, "发送货单中...");

			// The photo upload runs first. The manifest is sent later, from the handler, once the
			// upload broadcast arrives.
			if (picBitmap != null) {
				// This fixed external-storage path is the only file uploaded, under the form field
				// "mpic".
				String picPath = Environment.getExternalStorageDirectory()
						+ "/Photo_LJ/goodship.JPEG";
				Map<String, String> imgMap = new HashMap<String, String>();
				imgMap.put(picPath, picPath);
				new SimpleUploadThread(WtfhActivity.this, imgMap, "mpic",
						"/api/v1/res/picture/manifest").start();
			} else {
				// Without a photo, the manifest goes out immediately with no "pic" key.
				uploadManifest(null);
			}
		}
	}

	/**
	 * 上传货单到服务端
	 * 
	 * @param picUrl
	 */
	void uploadManifest(String picUrl) {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("token", Preferences.getToken());
		JSONObject json = new JSONObject();
		try {
			// Preferences.getUid() must hold an integer string, or Integer.valueOf throws a
			// NumberFormatException, which is not caught here.
			json.put("uid", Integer.valueOf(Preferences.getUid()));
			json.put("name", goodNameEdit.getText().toString());
			json.put("type", goodTypeId);
			// Float.valueOf is safe here only because validateInput already ensured a numeric
			// weight in weight mode.
			if (weightMode == TYPE_FREIGHT_WEIGHT) {
				json.put("weight",
						Float.valueOf(goodWeightEdit.getText().toString()));
			} else {
				// Size mode sends weight 0 and sets "arbitory" to 1 instead of a real weight.
				json.put("weight", Float.valueOf(0));
				json.put("arbitory", 1);
			}
			// btime and etime span the whole chosen day, for example from 00:00:00 to 23:59:59 of
			// the selected date.
			json.put("btime", beginDateText.getText().toString() + " 00:00:00");
			json.put("etime", beginDateText.getText().toString() + " 23:59:59");
			// findLocationId returns -1 when the displayed city name is not in the cached
			// locations.
			json.put("src",
					findLocationId(srcCityText.getText().toString()));
			json.put("dest",
					findLocationId(destCityText.getText().toString()));
			if (picUrl != null) {
				json.put("pic", picUrl);
			}
			if (!srcDockEdit.getText().toString().isEmpty()) {
				json.put("sdock", srcDockEdit.getText().toString());
			}
			if (!destDockEdit.getText().toString().isEmpty()) {
				json.put("ddock", destDockEdit.getText().toString());
			}
			if (!feeEdit.getText().toString().isEmpty()) {
				json.put("pay", feeEdit.getText().toString());
			}
			json.put("mobile", mobileEdit.getText().toString());

			// JSONObject.put replaces the earlier string "pay", so the fee is sent as a Float.
			// validateInput has already checked that a non-empty fee is numeric.
			if (!feeEdit.getText().toString().isEmpty()) {
				json.put("pay",
						Float.valueOf(feeEdit.getText().toString()));
			}
			if (!remarkEdit.getText().toString().isEmpty()) {
				json.put("comments", remarkEdit.getText().toString());
			}

			// The ships array always holds exactly one entry, built from the intent extras.
			JSONArray ships = new JSONArray();
			JSONObject ship = new JSONObject();
			ship.put("uid", shipUid);
			ship.put("shipid", shipId);
			ships.put(ship);

			json.put("ships", ships);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request is sent even if a JSONException stopped the body partway, carrying whatever
		// fields were already added.
		apiClient.sendJson("/api/v1/business/manifest", json, headers, new WtfhActivityCallback(this));
	}

	/**
	 * 从本地缓存中查找城市ID
	 * 
	 * @param cityName
	 * @return
	 */
	private int findLocationId(String cityName) {
		List<LocationEntity> locations = DataCache.getLocations(this);
		int locationId = -1;
		for (LocationEntity location : locations) {
			// Only the first match whose level is not 1 is used. For example, if a name exists at
			// level 1 and at level 2, the level-2 id is returned.
			if (cityName.equals(location.getName())) {
				if (1 != location.getLevel()) {
					locationId = location.getId();
					break;
				}
			}
		}
		return locationId;
	}

	/**
	 * 判断日期是否是当前日前或之后的日
	 * 
	 * @param dateStr
	 * @return
	 */
	private boolean isDateValid(String dateStr) {
		boolean flag = false;
		// Appending the last second of the day makes any date equal to today compare as not yet
		// passed. For example, today becomes today 23:59:59, which is at or after now. Any earlier
		// day ends before now and returns false, as does an unparseable string.
		dateStr = dateStr + " 23:59:59";
		Date d;
		try {
			d = dateFormat.parse(dateStr);
			if (d.getTime() >= new Date().getTime()) {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * The two icons swap drawables between modes. Weight mode re-enables focus on the weight field
	 * and focuses it.
	 */
	public void setWeightMode(int mode) {
		if (mode == TYPE_FREIGHT_WEIGHT) {
			weightMode = TYPE_FREIGHT_WEIGHT;
			weightIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.app_dian_07));
			scIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.app_xuanzhong_07));
			goodWeightEdit.setFocusableInTouchMode(true);
			goodWeightEdit.setFocusable(true);
			goodWeightEdit.requestFocus();
		} else {
			// Any value other than TYPE_FREIGHT_WEIGHT selects size mode. The weight field is
			// cleared so that no stale value remains.
			weightMode = TYPE_FREIGHT_SIZE;
			scIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.app_dian_07));
			weightIcon.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.app_xuanzhong_07));
			goodWeightEdit.setText("");
			goodWeightEdit.setFocusable(false);
			goodWeightEdit.setFocusableInTouchMode(false);
		}
	}

	/**
	 * Initialized at construction, before onCreate, so initListeners can attach it to the mode
	 * toggles.
	 */
	View.OnClickListener clickListener = new ModeClickListener(this);

}
