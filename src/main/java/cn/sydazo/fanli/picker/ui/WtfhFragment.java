/*
 * Collects a shipping order and posts it: cities, loading date, docks, phone, goods name, type,
 * weight or the alternative mode, fee, remark and an optional photo. City, date and photo screens
 * send their answers back through onActivityResult. submitOrder validates the form, then either
 * uploads the saved photo with SimpleUploadThread or calls postManifest at once. The upload
 * outcome arrives as a broadcast; UploadResultReceiver forwards a success as message 1 to
 * resultHandler, which calls postManifest with the returned file name. postManifest sends the form
 * as JSON to the manifest endpoint, and message 2 on resultHandler resets the form.
 */
package cn.sydazo.fanli.picker.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.tools.SimpleUploadThread;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.common.tools.ValidateUtil;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.utils.PhotoUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WtfhFragment extends Fragment {
    /**
     * Request codes for the gallery and the camera, matched against requestCode in
     * onActivityResult.
     */
    static final int REQUEST_PICK_IMAGE = 5;
    static final int REQUEST_TAKE_PHOTO = 6;

    private ApiClient apiClient;

    TextView srcCityText;
    TextView destCityText;
    EditText srcDockEdit;
    EditText destDockEdit;
    TextView beginDateText;
    EditText mobileEdit;
    EditText goodNameEdit;
    TextView goodTypeText;
    EditText goodWeightEdit;
    EditText feeEdit;
    EditText remarkEdit;
    ImageView picImageView;
    private RelativeLayout backButton;
    private TextView titleText;
    List<GoodTypeEntity> goodTypes;
    /**
     * In mode 1 the goods weight is typed and required. Mode 2 sends weight 0 with arbitory set to
     * 1 and locks the weight field. The mode changes only through setWeightMode.
     */
    private int weightMode = 1;
    private Button submitButton;
    private UploadResultReceiver uploadReceiver;
    private String pendingText;
    private TextView suichuanText;
    private ImageView weightIcon;
    private ImageView scIcon;
    /**
     * Used by isDateNotPast to parse the picked day once an end-of-day time is appended.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    String picUrl = msg.getData().getString("picUrl");
                    postManifest(picUrl);

                    break;
                case 2:
                    DialogUtils.dismissProgress();
                    srcCityText.setText("");
                    destCityText.setText("");
                    beginDateText.setText("");
                    goodTypeText.setText("");
                    srcDockEdit.setText("");
                    destDockEdit.setText("");
                    mobileEdit.setText(Preferences.getPhoneNumber());
                    goodNameEdit.setText("");
                    goodWeightEdit.setText("");
                    feeEdit.setText("");
                    remarkEdit.setText("");
                    // Clearing picBitmap makes the next submitOrder skip the upload and post
                    // without a picture.
                    picBitmap = null;
                    picImageView.setImageResource(R.drawable.weituo__pic_07);
                    ToastUtil.showToast(getActivity(), "货单发布成功！", 5000);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.wtfh_fragment, null);
        titleText = (TextView) view.findViewById(R.id.user_name);
        backButton = (RelativeLayout) view.findViewById(R.id.back_but);
        srcCityText = (TextView) view.findViewById(R.id.tv_src);
        destCityText = (TextView) view.findViewById(R.id.tv_dest);
        beginDateText = (TextView) view.findViewById(R.id.tv_begindate);

        goodTypeText = (TextView) view.findViewById(R.id.tv_goodtype);
        srcDockEdit = (EditText) view.findViewById(R.id.et_srcport);
        destDockEdit = (EditText) view.findViewById(R.id.et_destport);
        mobileEdit = (EditText) view.findViewById(R.id.et_mobile);
        mobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        goodNameEdit = (EditText) view.findViewById(R.id.et_goodname);
        goodWeightEdit = (EditText) view.findViewById(R.id.et_goodweight);
        feeEdit = (EditText) view.findViewById(R.id.et_fee);
        remarkEdit = (EditText) view.findViewById(R.id.et_remark);
        picImageView = (ImageView) view.findViewById(R.id.iv_pic);
        submitButton = (Button) view.findViewById(R.id.btn_submit);

        weightIcon = (ImageView) view.findViewById(R.id.iv_weight);
        scIcon = (ImageView) view.findViewById(R.id.iv_sc);
        suichuanText = (TextView) view.findViewById(R.id.tv_suichuan);
        setupViews();
        return view;
    }

    private void setupViews() {
        apiClient = ApiClient.getInstance(getActivity());
        goodTypes = DataCache.getGoodTypes(getActivity());
        mobileEdit.setText(Preferences.getPhoneNumber());
        titleText.setText("委托发货");
        // The size text, the two mode icons and the weight field share clickListener, which maps
        // each of them to weight mode 1 or 2.
        suichuanText.setOnClickListener(clickListener);

        scIcon.setOnClickListener(clickListener);

        weightIcon.setOnClickListener(clickListener);

        goodWeightEdit.setOnClickListener(clickListener);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        srcCityText.setOnClickListener(new CityOneClickListener(this));
        destCityText.setOnClickListener(new CityTwoClickListener(this));
        beginDateText.setOnClickListener(new DateClickListener(this));
        goodTypeText.setOnClickListener(new GoodTypeClickListener(this));
        picImageView.setOnClickListener(new PhotoPickClickListener(this));
        submitButton.setOnClickListener(new SubmitClickListener(this));
        // Listens for the upload success and failure broadcasts handled in UploadResultReceiver.
        // It is registered on the host activity, so onDestroy unregisters it there.
        uploadReceiver = new UploadResultReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.sydazo.sendcommunit.success");
        intentFilter.addAction("cn.sydazo.sendcommunit.failed");
        getActivity().registerReceiver(uploadReceiver, intentFilter);
        // Sets the goods type id to the entry named 其他 before the user picks one.
        selectOtherGoodType();
    }

    private void selectOtherGoodType() {
        // There is no break, so with duplicate names the last match wins. If nothing matches,
        // goodTypeId keeps its int default of 0.
        for (GoodTypeEntity gt : goodTypes) {
            if ("其他".equals(gt.getName())) {
                goodTypeId = gt.getId();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent changes nothing, including a photo request's.
        if (data == null) {
            return;
        }
        // 城市和日期页面以结果码区分返回内容
        switch (resultCode) {
            case 1:

                // Result code 1 fills the departure city and 2 the destination, both from the city
                // extra.
                String retCity = data.getStringExtra("city");
                srcCityText.setText(retCity);
                break;
            case 2:

                String city = data.getStringExtra("city");
                destCityText.setText(city);
                break;


            case 3:
                String date = data.getStringExtra("date");

                // isDateNotPast compares the end of the chosen day with now. Today is accepted,
                // and any earlier day is refused with a toast while the old date stays shown.
                if (!isDateNotPast(date)) {
                    Toast.makeText(getActivity(), "装货日期不能小于当前日期", Toast.LENGTH_SHORT).show();
                } else {
                    beginDateText.setText(date);
                }

                break;
        }
        // The requestCode switch runs after the resultCode one for every result; a photo result's
        // RESULT_OK, which is -1, matched no case above.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:


                try {
                    // Decodes the full picked image from its content URI, shows it, and saves it
                    // under the goodship name for submitOrder's upload. A failure is only logged
                    // and leaves picBitmap as it was.
                    picBitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                    picImageView.setImageBitmap(picBitmap);

                    PhotoUtils.saveJpeg(picBitmap, "goodship");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;

            // 如果是直接从相机获取
            case REQUEST_TAKE_PHOTO:
                // Without mounted storage the picture is not kept at all; with storage, only a
                // RESULT_OK reply is used.
                if (PhotoUtils.isSdCardMounted()) {
                    if (resultCode == android.app.Activity.RESULT_OK) {

                        // The data extra holds the camera's returned bitmap, which is saved under
                        // the same goodship name as a gallery pick.
                        picBitmap = (Bitmap) data.getExtras().get("data");
                        picImageView.setImageBitmap(picBitmap);
                        PhotoUtils.saveJpeg(picBitmap, "goodship");
                    }
                } else {
                    Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }

                break;

        }
    }

    /**
     * Checks fields in display order and shows a toast for the first failure only, returning true
     * only when every check passes.
     */
    private boolean validateInput() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (srcCityText.getText().toString().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入出发地", 5000);
        } else if (destCityText.getText().toString().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请输入目的地", 5000);
        } else if (beginDateText.getText().toString().isEmpty()) {
            ToastUtil.showToast(getActivity(), "请选择出发日期", 5000);
        } else {
            String beginDate = beginDateText.getText().toString();
            try {

                Date nowDate = new Date();
                Date date = sdf.parse(beginDate);

                // Parsing today's day-only text gives its midnight, which is already past, so the
                // equality test lets today through while earlier days are refused. An unparsable
                // date is only logged, and the remaining checks continue.
                if (!beginDate.equals(sdf.format(nowDate))&&date.getTime() < nowDate.getTime()) {
                    ToastUtil.showToast(getActivity(), "出发日期不能小于当前日期", 5000);
                    return false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (mobileEdit.getText().toString().isEmpty()) {
                ToastUtil.showToast(getActivity(), "请输入联系电话", 5000);
            } else if (goodNameEdit.getText().toString().isEmpty()) {
                ToastUtil.showToast(getActivity(), "请输入货物名称", 5000);
            } else if (goodNameEdit.getText().toString() != null && goodNameEdit.getText().toString().length() > 8) {
                ErrorToast.showTip(getActivity(), "货物名称应在8字以内！！！", backButton);
            } else if (goodTypeText.getText().toString().isEmpty()) {
                ToastUtil.showToast(getActivity(), "请选择货物类型", 5000);
            } else if (goodWeightEdit.getText().toString().isEmpty() && weightMode == 1) {
                ToastUtil.showToast(getActivity(), "请输入货物重量", 5000);
            } else if (!ValidateUtil.isNumber(goodWeightEdit.getText().toString()) && weightMode == 1) {
                ToastUtil.showToast(getActivity(), "货物重量格式错误", 5000);
            } else if (!feeEdit.getText().toString().isEmpty() && (!ValidateUtil.isNumber(feeEdit.getText().toString()))) {
                ToastUtil.showToast(getActivity(), "期望运费格式错误", 5000);
            } else {
                return true;
            }


        }
        return false;
    }

    /**
     * Any mode other than 1 is stored as 2, and the two icons swap drawables. Mode 2 also empties
     * the weight field and makes it unfocusable. Because that field is wired to clickListener,
     * tapping it calls setWeightMode(1), which makes it editable again.
     */
    public void setWeightMode(int mode) {
        if (mode == 1) {
            weightMode = 1;
            weightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_dian_07));
            scIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_xuanzhong_07));
            goodWeightEdit.setFocusableInTouchMode(true);
            goodWeightEdit.setFocusable(true);
            goodWeightEdit.requestFocus();
        } else {
            weightMode = 2;
            scIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_dian_07));
            weightIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_xuanzhong_07));
            goodWeightEdit.setText("");
            goodWeightEdit.setFocusable(false);
            goodWeightEdit.setFocusableInTouchMode(false);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.iv_weight:
                    setWeightMode(1);
                    break;
                case R.id.et_goodweight:
                    setWeightMode(1);
                    break;
                case R.id.iv_sc:
                    setWeightMode(2);
                    break;
                case R.id.tv_suichuan:
                    setWeightMode(2);
                    break;

            }
        }
    };

    String[] photoSourceOptions = {"选择本地图片", "拍照"};
    Bitmap picBitmap = null;
    /**
     * Sent as the manifest type. It starts as the 其他 entry's id from selectOtherGoodType, or 0 if
     * that entry is absent.
     */
    int goodTypeId;

    /**
     * The progress dialog shown here is dismissed by an upload failure broadcast or by message 2
     * of resultHandler. With a picture, the saved JPEG is sent as field mpic and postManifest
     * waits for the success broadcast. Without one, it posts immediately.
     */
    final void submitOrder() {
        if (validateInput()) {
            DialogUtils.showProgress(getActivity(), "委托发货中...");
            if (picBitmap != null) {
                // This path must match where the gallery and camera handlers saved goodship; the
                // map uses it as both key and value.
                String picPath = PhotoUtils.photoDirectory + "goodship.JPEG";

                final Map<String, String> files = new HashMap<String, String>();

                files.put(picPath, picPath);
                SimpleUploadThread upload = new SimpleUploadThread(getActivity(), files, "mpic",
                        "/api/v1/res/picture/manifest");
                upload.start();
            } else {
                postManifest(null);
            }
        }

    }

    /**
     * pic is the uploaded file name or null. The request is sent even if building the JSON failed,
     * carrying whatever fields were added before the failure.
     */
    void postManifest(String pic) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        JSONObject paramsJson = new JSONObject();
        try {
            // Expects the stored uid to be numeric text, and in mode 1 the weight as well.
            // Integer.valueOf and Float.valueOf throw NumberFormatException otherwise, which the
            // JSONException catch does not handle.
            paramsJson.put("uid", Integer.valueOf(Preferences.getUid()));
            paramsJson.put("name", goodNameEdit.getText().toString());
            paramsJson.put("type", goodTypeId);
            if (weightMode == 1) {
                paramsJson.put("weight", Float.valueOf(goodWeightEdit.getText().toString()));
            } else {
                paramsJson.put("weight", Float.valueOf(0));
                paramsJson.put("arbitory", 1);
            }

            // btime and etime span the chosen day from its first second to its last.
            paramsJson.put("btime", beginDateText.getText().toString() + " 00:00:00");
            paramsJson.put("etime", beginDateText.getText().toString() + " 23:59:59");
            // Location ids are looked up from the city names and are -1 when no entry of a level
            // other than 1 matches.
            paramsJson.put("src", findLocationId(srcCityText.getText().toString()));
            paramsJson.put("dest", findLocationId(destCityText.getText().toString()));

            if (pic != null) {
                paramsJson.put("pic", pic);
            }

            if (!srcDockEdit.getText().toString().isEmpty()) {
                paramsJson.put("sdock", srcDockEdit.getText().toString());
            }
            if (!destDockEdit.getText().toString().isEmpty()) {
                paramsJson.put("ddock", destDockEdit.getText().toString());
            }
            if (!feeEdit.getText().toString().isEmpty()) {
                // JSONObject.put replaces an existing key, so the Float put below overwrites this
                // string and pay goes out as a number.
                paramsJson.put("pay", feeEdit.getText().toString());
            }

            paramsJson.put("mobile", mobileEdit.getText().toString());

            if (!feeEdit.getText().toString().isEmpty()) {
                paramsJson.put("pay", Float.valueOf(feeEdit.getText().toString()));
            }
            if (!remarkEdit.getText().toString().isEmpty()) {
                paramsJson.put("comments", remarkEdit.getText().toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiClient.sendJson("/api/v1/business/manifest", paramsJson, headers, new WtfhFragmentCallback(this));
    }

    /**
     * Searches the cached locations in order and returns the first id whose name equals city and
     * whose level is not 1, or -1 if none. With duplicate names the earlier entry wins.
     */
    private int findLocationId(String city) {
        List<LocationEntity> citys = DataCache.getLocations(getActivity());
        for (LocationEntity lc : citys) {
            if (city.equals(lc.getName()) && 1 != lc.getLevel()) {
                return lc.getId();

            }
        }
        return -1;
    }


    /**
     * Turns the success broadcast's JSON result into message 1 carrying its filename, which
     * resultHandler passes to postManifest. optString gives an empty name when filename is absent.
     * A JSON error is only logged, and the progress dialog stays up. The failure broadcast ends
     * the submission with a short toast.
     */
    private class UploadResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.sydazo.sendcommunit.success")) {
                Message msg = new Message();
                Bundle data = new Bundle();
                msg.what = 1;
                try {

                    JSONObject result = new JSONObject(intent.getExtras().getString("result"));
                    data.putString("picUrl", result.optString("filename"));
                    msg.setData(data);
                    resultHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (intent.getAction().equals("cn.sydazo.sendcommunit.failed")) {
                DialogUtils.dismissProgress();
                ToastUtil.showToast(getActivity(), "图片上传失败", 500);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadReceiver != null) {
            getActivity().unregisterReceiver(uploadReceiver);
        }
    }

    /**
     * Appends 23:59:59 so the whole chosen day counts as not past. Returns true only when that
     * moment is now or later, and false for an unparsable date.
     */
    private boolean isDateNotPast(String date) {
        String strDate = date + " 23:59:59";
        try {
            Date d = dateTimeFormat.parse(strDate);
            if (d.getTime() >= (new Date().getTime())) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }


}
