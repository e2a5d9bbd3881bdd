/*
 * Shows one order or preorder on a detail screen and lets the user cancel it, confirm receipt,
 * rate and comment, dial the contact or open a ship list. onCreate binds the views and reads the
 * intent extras, then loadOrderDetail sends a GET through ApiClient whose response goes to
 * OrderDetailsCallback. The status extra picks the path: 0 means a preorder keyed by cargoId,
 * anything else an order keyed by orderId. Once orderInfo is set, it feeds showOrderStatus,
 * showComment and the phone-icon tap. Each user-triggered request first checks
 * UILApplication.networkAvailable, shows a progress dialog and hands its response to its own
 * callback class.
 */
package cn.sydazo.fanli.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.MessageDialog;
import cn.sydazo.fanli.common.view.PopupDialog;
import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.order.model.OrderInfoEntity;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.wtfh.model.GoodTypeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends FinalActivity implements
        View.OnClickListener {
    TextView titleText;
    TextView orderNoText;
    TextView sourceText;
    TextView destText;
    TextView sendDateText;
    TextView sendedDateText;
    TextView goodTypeText;
    TextView weightText;
    TextView remarkText;
    TextView orderDateText;
    TextView shipperNameText;
    TextView shipNameText;
    TextView orderNumberText;
    TextView goodNameText;
    Button giveUpButton;
    Button confirmButton;

    @ViewInject(id = R.id.scrollView)
    ScrollView scrollView;

    private ImageView phoneIcon;
    private ImageView statusIcon1;
    private ImageView statusIcon2;
    private ImageView statusIcon3;
    private ImageView statusIcon4;
    private ImageView statusLine1;
    private ImageView statusLine2;
    private ImageView statusLine3;
    private TextView status1Text;
    private TextView status2Text;
    private TextView status3Text;
    private TextView status4Text;
    private TextView status1DateText;
    private TextView status2DateText;
    private TextView status3DateText;
    private TextView status4DateText;
    private TextView status1TimeText;
    private TextView status2TimeText;
    private TextView status3TimeText;
    private TextView status4TimeText;

    /**
     * Default shown when loadGoodTypeName finds no cache entry whose id matches; a later call only
     * overwrites it on a match.
     */
    String goodTypeName = "其他";

    RelativeLayout backButton;
    LinearLayout commentLayout;
    @ViewInject(id = R.id.img_1)
    ImageView ratingStar1;
    @ViewInject(id = R.id.img_2)
    ImageView ratingStar2;
    @ViewInject(id = R.id.img_3)
    ImageView ratingStar3;
    @ViewInject(id = R.id.img_4)
    ImageView ratingStar4;
    @ViewInject(id = R.id.img_5)
    ImageView ratingStar5;
    EditText commentEdit;
    @ViewInject(id = R.id.iv_yqx)
    ImageView cancelledIcon;
    Button submitCommentButton;
    LinearLayout s2gCommentLayout;
    private LinearLayout shipDetailLayout;
    RelativeLayout s2gLayout;
    TextView line1Text;
    TextView line2Text;
    RelativeLayout rlLayout;
    @ViewInject(id = R.id.s2gimg_1)
    private ImageView s2gRatingStar1;
    @ViewInject(id = R.id.s2gimg_2)
    private ImageView s2gRatingStar2;
    @ViewInject(id = R.id.s2gimg_3)
    private ImageView s2gRatingStar3;
    @ViewInject(id = R.id.s2gimg_4)
    private ImageView s2gRatingStar4;
    @ViewInject(id = R.id.s2gimg_5)
    private ImageView s2gRatingStar5;
    EditText s2gCommentEdit;

    /**
     * Together with position and orderStatusCode, these start at 0; position and orderStatusCode
     * are overwritten from the "position" and "ostatus" extras, which also default to 0.
     */
    int loadedStatus = 0;
    int position = 0;
    int orderStatusCode = 0;
    /**
     * Stays null until assigned. onClick checks it before use, but showOrderStatus and showComment
     * read it with no null check, so they must only run after it is set.
     */
    OrderInfoEntity orderInfo;

    @SuppressLint("HandlerLeak")
    Handler handler = new OrderDetailsHandler(this);

    /**
     * Copied from the "status" extra. The value 0 switches the whole screen into preorder mode: a
     * different fetch path, hidden sections, a different phone-icon action and cancellation by
     * cargoId.
     */
    int status = 0;
    /**
     * Read from the "id" extra with default 0; used for the order fetch, confirming receipt and
     * the comment body.
     */
    private int orderId;
    private int cargoId = 0;
    /**
     * Stored on a doubled scale: setRating multiplies the star count by 2, so values run 0 to 10
     * for 0 to 5 stars. The value 0 means not rated, which submitComment refuses.
     */
    private int rating = 0;

    /**
     * Confirmation popup for cancelling, built once by initCancelDialog and reused on every tap of
     * the give-up button.
     */
    private PopupDialog cancelPopup;
    private TextView cancelNoText;
    private TextView cancelYesText;
    private TextView cancelTitleText;
    private TextView cancelMessageText;

    /**
     * Shared client taken from ApiClient.getInstance in onCreate; every request below goes through
     * it, so it must be set before loadOrderDetail runs.
     */
    private ApiClient httpClient;

    private final String orderFinishKey = "orderIsFinish";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView comes before super.onCreate and before any findViewById, so the layout
        // exists when views are looked up. The @ViewInject fields such as ratingStar1 are never
        // looked up here, so the listener calls below depend on the base class having injected
        // them.
        setContentView(R.layout.order_info_layout);
        super.onCreate(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title_name);
        orderNoText = (TextView) findViewById(R.id.no_txt);
        sourceText = (TextView) findViewById(R.id.tv_src);
        destText = (TextView) findViewById(R.id.tv_desc);
        sendDateText = (TextView) findViewById(R.id.tv_senddate);
        sendedDateText = (TextView) findViewById(R.id.tv_sendeddate);
        goodTypeText = (TextView) findViewById(R.id.tv_goodtype);
        weightText = (TextView) findViewById(R.id.tv_weight);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        orderDateText = (TextView) findViewById(R.id.tv_orderdate);
        shipperNameText = (TextView) findViewById(R.id.tv_shipername);
        shipNameText = (TextView) findViewById(R.id.tv_shipname);
        phoneIcon = (ImageView) findViewById(R.id.tell_phone);
        goodNameText = (TextView) findViewById(R.id.tv_goodname);
        giveUpButton = (Button) findViewById(R.id.btn_giveUp);
        confirmButton = (Button) findViewById(R.id.btn_qrsh);
        orderNumberText = (TextView) findViewById(R.id.number_txt);
        backButton = (RelativeLayout) findViewById(R.id.back_but);
        s2gLayout = (RelativeLayout) findViewById(R.id.s2grl);
        rlLayout = (RelativeLayout) findViewById(R.id.rl_rl);
        line1Text = (TextView) findViewById(R.id.tv_line1);
        line2Text = (TextView) findViewById(R.id.tv_line2);

        submitCommentButton = (Button) findViewById(R.id.btn_sumitordercomment);
        commentEdit = (EditText) findViewById(R.id.et_ordercomment);
        s2gCommentEdit = (EditText) findViewById(R.id.et_s2gordercomment);
        commentLayout = (LinearLayout) findViewById(R.id.linearlayout_comment);
        s2gCommentLayout = (LinearLayout) findViewById(R.id.linearlayout_s2gcomment);
        shipDetailLayout = (LinearLayout) findViewById(R.id.ll_ship_detail);

        statusIcon1 = (ImageView) findViewById(R.id.iv_iconstatus1);
        statusIcon2 = (ImageView) findViewById(R.id.iv_iconstatus2);
        statusIcon3 = (ImageView) findViewById(R.id.iv_iconstatus3);
        statusIcon4 = (ImageView) findViewById(R.id.iv_iconstatus4);
        statusLine1 = (ImageView) findViewById(R.id.iv_iconstatusline1);
        statusLine2 = (ImageView) findViewById(R.id.iv_iconstatusline2);
        statusLine3 = (ImageView) findViewById(R.id.iv_iconstatusline3);
        status1Text = (TextView) findViewById(R.id.order_status1_text);
        status2Text = (TextView) findViewById(R.id.order_status2_text);
        status3Text = (TextView) findViewById(R.id.order_status3_text);
        status4Text = (TextView) findViewById(R.id.order_status4_text);
        status1DateText = (TextView) findViewById(R.id.order_status1_date_text);
        status2DateText = (TextView) findViewById(R.id.order_status2_date_text);
        status3DateText = (TextView) findViewById(R.id.order_status3_date_text);
        status4DateText = (TextView) findViewById(R.id.order_status4_date_text);
        status1TimeText = (TextView) findViewById(R.id.order_status1_time_text);
        status2TimeText = (TextView) findViewById(R.id.order_status2_time_text);
        status3TimeText = (TextView) findViewById(R.id.order_status3_time_text);
        status4TimeText = (TextView) findViewById(R.id.order_status4_time_text);
        // Portrait is requested at runtime rather than from a manifest attribute.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backButton.setOnClickListener(this);
        phoneIcon.setOnClickListener(this);
        submitCommentButton.setOnClickListener(this);
        giveUpButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Only the order-comment stars get click listeners; the s2g stars are drawn solely through
        // setS2gRating.
        ratingStar1.setOnClickListener(this);
        ratingStar2.setOnClickListener(this);
        ratingStar3.setOnClickListener(this);
        ratingStar4.setOnClickListener(this);
        ratingStar5.setOnClickListener(this);

        // Every extra falls back to a default when absent: 0 for id, status, position and ostatus.
        orderId = getIntent().getIntExtra("id", 0);
        status = getIntent().getIntExtra("status", 0);
        position = getIntent().getIntExtra("position", 0);
        orderStatusCode = getIntent().getIntExtra("ostatus", 0);
        // cargoId defaults to -1 rather than 0. It drives the preorder fetch and the cancel
        // request whenever status is 0.
        cargoId = getIntent().getIntExtra("mid", -1);

        httpClient = ApiClient.getInstance(this);

        // The fetch starts before the cancel dialog is built. loadOrderDetail does not need the
        // popup, and the popup is only opened later by a tap.
        loadOrderDetail();
        initCancelDialog();
    }

    /**
     * Reuses the popup_version_check layout and overrides its title, message and both buttons with
     * cancel-order text. The two text views route back into onClick through their ids, tv_no and
     * tv_yes. The popup is anchored to backButton, so that view must be bound first, as onCreate
     * does.
     */
    private void initCancelDialog() {
        cancelPopup = new PopupDialog(this, R.layout.popu_version_check, backButton);
        cancelNoText = (TextView) cancelPopup.contentView.findViewById(R.id.tv_no);
        cancelYesText = (TextView) cancelPopup.contentView.findViewById(R.id.tv_yes);
        cancelTitleText = (TextView) cancelPopup.contentView.findViewById(R.id.tv_title);
        cancelMessageText = (TextView) cancelPopup.contentView.findViewById(R.id.tv_text);
        cancelNoText.setOnClickListener(this);
        cancelYesText.setOnClickListener(this);
        cancelTitleText.setText("取消订单");
        cancelMessageText.setText("您确定要取消该订单吗？！");
        cancelNoText.setText("取消");
        cancelYesText.setText("确定");
    }

    /**
     * Scans the cached good-type list with no early exit, so if several entries share the id, the
     * last one wins. With no match, goodTypeName keeps whatever it held before, initially "其他".
     */
    final void loadGoodTypeName(int goodType) {
        List<GoodTypeEntity> goodTypes = DataCache.getGoodTypes(this);
        for (GoodTypeEntity item : goodTypes) {
            if (goodType == item.getId()) {
                goodTypeName = item.getName();
            }
        }
    }

    /**
     * The Preferences.getInstance call discards its result and only prepares the singleton before
     * the static getToken read. cancelOrder and submitComment skip this call and rely on it having
     * run here first.
     */
    private void loadOrderDetail() {
        DialogUtils.showProgress(this, "获取订单详情中...");
        Preferences.getInstance(this);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        // The progress dialog is shown before the request is sent; the callback receives the
        // response.
        String path;
        // Status 0 is treated as a preorder, fetched by cargoId. Any other status fetches a
        // real order by orderId. For a preorder the ship, comment and s2g sections are hidden, and
        // the phone icon is swapped so that tapping it opens the ship list instead of dialling.
        if (status == 0) {
            path = "/api/v1/business/g/preorder/" + cargoId;
            phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.dingdan_chakan_07));
            shipDetailLayout.setVisibility(View.GONE);
            s2gCommentLayout.setVisibility(View.GONE);
            s2gLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        } else {
            path = "/api/v1/business/g/order/" + String.valueOf(orderId);
        }
        // Both paths use the same headers and the same OrderDetailsCallback, so that callback sees
        // either a preorder or an order response depending on status.
        httpClient.sendGet(path, headers, new OrderDetailsCallback(this));
    }

    @SuppressWarnings("deprecation")
    final void showOrderStatus(int orderStatus) {
        if (status != 0) {
            switch (orderStatus) {
                case 99:
                    statusIcon1.setImageResource(R.drawable.order_status_on);
                    statusIcon2.setImageResource(R.drawable.order_status_on);
                    statusIcon3.setImageResource(R.drawable.order_status_on);
                    statusIcon4.setImageResource(R.drawable.order_status_on);
                    statusLine1.setImageResource(R.drawable.order_status_line_on);
                    statusLine2.setImageResource(R.drawable.order_status_line_on);
                    statusLine3.setImageResource(R.drawable.order_status_line_on);
                    status1Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status1Text.setText("装货已完成");
                    status2Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status2Text.setText("航行已完成");
                    status3Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status3Text.setText("卸货已完成");
                    status4Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status4Text.setText("已完成");
                    // Timestamps are split by position after trimming. For a "yyyy-MM-dd HH:mm:ss"
                    // string of 19 characters, substring(0, 11) gives "yyyy-MM-dd " for the date
                    // row and substring(11, 19) gives "HH:mm:ss" for the time row. The length
                    // checks (>10, >18) skip a row whose string is too short rather than throw.
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 10) {
                        status1DateText.setText(orderInfo.getUtime2().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 10) {
                        status2DateText.setText(orderInfo.getUtime3().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime4() != null && orderInfo.getUtime4().trim().length() > 10) {
                        status3DateText.setText(orderInfo.getUtime4().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime99() != null && orderInfo.getUtime99().trim().length() > 10) {
                        status4DateText.setText(orderInfo.getUtime99().trim()
                                .substring(0, 11));
                    }

                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 18) {
                        status1TimeText.setText(orderInfo.getUtime2().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 18) {
                        status2TimeText.setText(orderInfo.getUtime3().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime4() != null && orderInfo.getUtime4().trim().length() > 18) {
                        status3TimeText.setText(orderInfo.getUtime4().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime99() != null && orderInfo.getUtime99().trim().length() > 18) {
                        status4TimeText.setText(orderInfo.getUtime99().trim()
                                .substring(11, 19));
                    }
                    break;
                // Code 5 marks unloading as done and prompts the user to confirm receipt; the
                // fourth step stays unlit and its date and time are not filled.
                case 5:
                    statusIcon1.setImageResource(R.drawable.order_status_on);
                    statusIcon2.setImageResource(R.drawable.order_status_on);
                    statusIcon3.setImageResource(R.drawable.order_status_on);
                    statusLine1.setImageResource(R.drawable.order_status_line_on);
                    statusLine2.setImageResource(R.drawable.order_status_line_on);
                    status1Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status1Text.setText("装货已完成");
                    status2Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status2Text.setText("航行已完成");
                    status3Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status3Text.setText("请确认收货");
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 10) {
                        status1DateText.setText(orderInfo.getUtime2().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 10) {
                        status2DateText.setText(orderInfo.getUtime3().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime4() != null && orderInfo.getUtime4().trim().length() > 10) {
                        status3DateText.setText(orderInfo.getUtime4().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 18) {
                        status1TimeText.setText(orderInfo.getUtime2().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 18) {
                        status2TimeText.setText(orderInfo.getUtime3().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime5() != null && orderInfo.getUtime5().trim().length() > 18) {
                        status3TimeText.setText(orderInfo.getUtime5().trim()
                                .substring(11, 19));
                    }
                    break;
                // Code 4 lights three steps like code 5 but shows unloading in progress, and hides
                // the fourth step's date and time.
                case 4:
                    statusIcon1.setImageResource(R.drawable.order_status_on);
                    statusIcon2.setImageResource(R.drawable.order_status_on);
                    statusIcon3.setImageResource(R.drawable.order_status_on);
                    statusLine1.setImageResource(R.drawable.order_status_line_on);
                    statusLine2.setImageResource(R.drawable.order_status_line_on);
                    status1Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status1Text.setText("装货已完成");
                    status2Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status2Text.setText("航行已完成");
                    status3Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status3Text.setText("卸货中");

                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 10) {
                        status1DateText.setText(orderInfo.getUtime2().trim()
                                .substring(0, 11));
                    }

                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 10) {
                        status2DateText.setText(orderInfo.getUtime3().trim()
                                .substring(0, 11));
                    }

                    if (orderInfo.getUtime4() != null && orderInfo.getUtime4().trim().length() > 10) {
                        status3DateText.setText(orderInfo.getUtime4().trim()
                                .substring(0, 11));
                    }

                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 18) {
                        status1TimeText.setText(orderInfo.getUtime2().trim()
                                .substring(11, 19));
                    }

                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 18) {
                        status2TimeText.setText(orderInfo.getUtime3().trim()
                                .substring(11, 19));
                    }

                    if (orderInfo.getUtime4() != null && orderInfo.getUtime4().trim().length() > 18) {
                        status3TimeText.setText(orderInfo.getUtime4().trim()
                                .substring(11, 19));
                    }
                    status4DateText.setVisibility(View.GONE);
                    status4TimeText.setVisibility(View.GONE);
                    status4Text.setGravity(Gravity.RIGHT);

                    break;
                // Code 3 lights two steps and one line, with sailing in progress; the date and
                // time rows of steps 3 and 4 are hidden.
                case 3:
                    statusIcon1.setImageResource(R.drawable.order_status_on);
                    statusIcon2.setImageResource(R.drawable.order_status_on);
                    statusLine1.setImageResource(R.drawable.order_status_line_on);
                    status1Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status1Text.setText("装货已完成");
                    status2Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status2Text.setText("航行中");
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 10) {
                        status1DateText.setText(orderInfo.getUtime2().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 10) {
                        status2DateText.setText(orderInfo.getUtime3().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 18) {
                        status1TimeText.setText(orderInfo.getUtime2().trim()
                                .substring(11, 19));
                    }
                    if (orderInfo.getUtime3() != null && orderInfo.getUtime3().trim().length() > 18) {
                        status2TimeText.setText(orderInfo.getUtime3().trim()
                                .substring(11, 19));
                    }
                    status3DateText.setVisibility(View.GONE);
                    status4DateText.setVisibility(View.GONE);
                    status3TimeText.setVisibility(View.GONE);
                    status4TimeText.setVisibility(View.GONE);
                    status4Text.setGravity(Gravity.RIGHT);

                    break;
                // Code 2 lights only the first icon, with loading in progress, and hides every
                // date and time row after the first.
                case 2:
                    statusIcon1.setImageResource(R.drawable.order_status_on);
                    status1Text.setTextColor(getResources().getColor(R.color.yellowstatus));
                    status1Text.setText("装货中");
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 10) {
                        status1DateText.setText(orderInfo.getUtime2().trim()
                                .substring(0, 11));
                    }
                    if (orderInfo.getUtime2() != null && orderInfo.getUtime2().trim().length() > 18) {
                        status1TimeText.setText(orderInfo.getUtime2().trim()
                                .substring(11, 19));
                    }

                    status2DateText.setVisibility(View.GONE);
                    status3DateText.setVisibility(View.GONE);
                    status4DateText.setVisibility(View.GONE);
                    status2TimeText.setVisibility(View.GONE);
                    status3TimeText.setVisibility(View.GONE);
                    status4TimeText.setVisibility(View.GONE);
                    status4Text.setGravity(Gravity.RIGHT);
                    break;
            }
        }
    }

    /**
     * Returns the name of the first cached location whose id matches, or an empty string when none
     * does, so callers never get null from this method.
     */
    public String getLocationName(int locationId) {
        String name = "";
        List<LocationEntity> locations = DataCache.getLocations(this);
        for (LocationEntity item : locations) {
            if (item.getId() == locationId) {
                name = item.getName();
                break;
            }
        }
        return name;
    }

    /**
     * A single handler for every view on the screen, including the popup's tv_no and tv_yes,
     * dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                // Finishes without setting a result, unlike the result-code 3 path in
                // onActivityResult.
                finish();
                break;
            case R.id.tell_phone:
                // In the preorder view this opens MarkedShipListActivity, and only once orderInfo
                // has loaded; an earlier tap is silently ignored. For real orders it opens the
                // dialler with the order's mobile number, also only once orderInfo has loaded.
                if (status == 0) {
                    if (!UILApplication.networkAvailable) {
                        MessageDialog dialog = new MessageDialog(
                                OrderDetailsActivity.this, backButton, "网络连接失败,请检查网络");
                        dialog.show();
                    } else {
                        if (orderInfo != null) {
                            Intent intent = new Intent();
                            intent.putExtra("mid", cargoId);
                            intent.putExtra("mtype", orderInfo.getMtype());
                            intent.setClass(OrderDetailsActivity.this,
                                    MarkedShipListActivity.class);
                            // Started for a result with request code 0; onActivityResult reacts
                            // only to the result code, not this request code.
                            startActivityForResult(intent, 0);
                        }
                    }
                } else if (orderInfo != null) {
                    Intent phone = new Intent(Intent.ACTION_DIAL, Uri
                            .parse("tel:" + orderInfo.getMobile()));
                    // NEW_TASK is set on the dial intent even though it starts from an activity
                    // context.
                    phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(phone);
                }
                break;
            // Each star passes its position, 1 to 5, and setRating doubles it into the rating
            // field.
            case R.id.img_1:
                setRating(1);
                break;
            case R.id.img_2:
                setRating(2);
                break;
            case R.id.img_3:
                setRating(3);
                break;
            case R.id.img_4:
                setRating(4);
                break;
            case R.id.img_5:
                setRating(5);
                break;
            case R.id.btn_sumitordercomment:
                if (!UILApplication.networkAvailable) {
                    MessageDialog dialog = new MessageDialog(
                            OrderDetailsActivity.this, backButton, "网络连接失败,请检查网络");
                    dialog.show();
                } else {
                    submitComment();
                }
                break;
            // Only opens the confirmation; the cancel request itself waits for tv_yes.
            case R.id.btn_giveUp:
                cancelPopup.show();
                break;
            case R.id.btn_qrsh:
                if (!UILApplication.networkAvailable) {
                    MessageDialog dialog = new MessageDialog(
                            OrderDetailsActivity.this, backButton, "网络连接失败,请检查网络");
                    dialog.show();
                } else {
                    confirmReceipt();
                }
                break;
            case R.id.tv_no:
                cancelPopup.dismiss();
                break;
            // The popup is dismissed before the network check, so it closes whether or not the
            // request is sent.
            case R.id.tv_yes:
                cancelPopup.dismiss();
                if (!UILApplication.networkAvailable) {
                    MessageDialog dialog = new MessageDialog(
                            OrderDetailsActivity.this, backButton, "网络连接失败,请检查网络");
                    dialog.show();
                } else {
                    cancelOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Confirms receipt with a GET to the status path keyed by orderId; no body is sent. As in
     * loadOrderDetail, the Preferences singleton is prepared before the token is read.
     */
    private void confirmReceipt() {
        DialogUtils.showProgress(this, "确认收货中...");
        Preferences.getInstance(this);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        httpClient.sendGet("/api/v1/business/order/g/status/" + orderId, headers, new ConfirmReceiptCallback(this));
    }

    /**
     * Always shows the comment section. If the order already carries a comment (getG2scmt
     * non-empty), it fills in that text and stars, hides the submit button and disables the text
     * box and all five stars, so the comment cannot be edited. Otherwise the section stays
     * editable. It needs orderInfo and its comment string to be non-null.
     */
    protected void showComment() {
        commentLayout.setVisibility(View.VISIBLE);
        if (!orderInfo.getG2scmt().isEmpty()) {
            submitCommentButton.setVisibility(View.GONE);
            commentEdit.setEnabled(false);
            commentEdit.setText(orderInfo.getG2scmt());
            // The stored score is on the doubled scale, so it is halved to a star count with
            // integer division. A score of 7 gives 3 stars, and setRating then sets rating to 6.
            setRating(orderInfo.getG2srating() / 2);
            ratingStar1.setEnabled(false);
            ratingStar2.setEnabled(false);
            ratingStar3.setEnabled(false);
            ratingStar4.setEnabled(false);
            ratingStar5.setEnabled(false);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        DialogUtils.showProgress(this, "取消订单中...");
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        headers.put("token", Preferences.getToken());
        // Cancelling targets the preorder by cargoId, not orderId. That matches the status 0
        // fetch path.
        httpClient.sendGet("/api/v1/business/g/preorder/cancel/" + cargoId, headers, new CancelOrderCallback(this));
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // Text is checked before the score, so an empty comment is reported first even when no
        // star is chosen.
        if (commentEdit.getText().toString().isEmpty()) {
            MessageDialog df = new MessageDialog(OrderDetailsActivity.this,
                    backButton, "请输入评论内容");
            df.show();
        } else if (rating == 0) {
            MessageDialog df = new MessageDialog(OrderDetailsActivity.this,
                    backButton, "您还未打分");
            df.show();
        } else {
            DialogUtils.showProgress(this, "评论提交中...");
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            headers.put("token", Preferences.getToken());
            JSONObject jsonObj = new JSONObject();
            try {
                // The rating field is already doubled, so picking 4 stars sends 8.
                jsonObj.put("id", orderId);
                jsonObj.put("rating", rating);
                jsonObj.put("content", commentEdit.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            httpClient.sendJson("/api/v1/business/order/g/comment", jsonObj, headers, new CommentCallback(this));
        }
    }

    /**
     * Resets all five stars to the dim image, then lights stars from rat down to 1. The cases fall
     * through on purpose, so case 3 also runs cases 2 and 1. A value outside 1 to 5 hits the
     * default and leaves every star dim. rating becomes rat * 2 in every case.
     */
    final void setRating(int rat) {
        rating = rat * 2;
        ratingStar1.setBackgroundResource(R.drawable.dingdan_xing_26);
        ratingStar2.setBackgroundResource(R.drawable.dingdan_xing_26);
        ratingStar3.setBackgroundResource(R.drawable.dingdan_xing_26);
        ratingStar4.setBackgroundResource(R.drawable.dingdan_xing_26);
        ratingStar5.setBackgroundResource(R.drawable.dingdan_xing_26);
        switch (rat) {
            case 5:
                ratingStar5.setBackgroundResource(R.drawable.dingdan_xing2_26);

            case 4:
                ratingStar4.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 3:
                ratingStar3.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 2:
                ratingStar2.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 1:
                ratingStar1.setBackgroundResource(R.drawable.dingdan_xing2_26);
            default:
                break;
        }
    }

    /**
     * Draws the s2g stars the same way as setRating, but only visually: the rating field is left
     * untouched, and these stars have no click listeners here.
     */
    final void setS2gRating(int rat) {
        s2gRatingStar1.setBackgroundResource(R.drawable.dingdan_xing_26);
        s2gRatingStar2.setBackgroundResource(R.drawable.dingdan_xing_26);
        s2gRatingStar3.setBackgroundResource(R.drawable.dingdan_xing_26);
        s2gRatingStar4.setBackgroundResource(R.drawable.dingdan_xing_26);
        s2gRatingStar5.setBackgroundResource(R.drawable.dingdan_xing_26);
        switch (rat) {
            case 5:
                s2gRatingStar5.setBackgroundResource(R.drawable.dingdan_xing2_26);

            case 4:
                s2gRatingStar4.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 3:
                s2gRatingStar3.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 2:
                s2gRatingStar2.setBackgroundResource(R.drawable.dingdan_xing2_26);
            case 1:
                s2gRatingStar1.setBackgroundResource(R.drawable.dingdan_xing2_26);
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 3:
                setResult(3);
                finish();
                break;
        }
    }
}
