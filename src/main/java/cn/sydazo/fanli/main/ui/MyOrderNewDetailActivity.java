/*
 * Detail screen for a ship-offer message passed as the serializable NewDetail extra newInfo. For
 * message types 3 and 5 it fills the same fields: a heading with the ship number in orange,
 * source, destination and name, and it shows disImage1 and disImage2. Other types leave the views
 * as laid out. Tapping the order text opens OrderDetailsActivity and tapping the ship text opens
 * ShipDetailsActivity, each only for types 3 and 5.
 */
package cn.sydazo.fanli.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.main.model.NewDetail;
import cn.sydazo.fanli.order.ui.OrderDetailsActivity;
import cn.sydazo.fanli.shipsearch.ui.ShipDetailsActivity;

public class MyOrderNewDetailActivity extends BaseActivity {
	/*
	 * 返回键
	 */
	private RelativeLayout backButton;

	/**
	 * 标题
	 */
	private TextView orderInfoView;
	/**
	 * 船舶信息
	 */
	private TextView shipView;
	/**
	 * 订单信息
	 */
	private TextView orderView;

	private TextView sourceView;
	private TextView destView;
	private TextView nameView;
	private TextView weightView;

	private NewDetail newDetail;

	private ImageView disImage1;
	private ImageView disImage2;
	private ImageView disImage3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate so it exists when BaseActivity's onCreate runs.
		setContentView(R.layout.my_order_news_detail);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initViews() {
		backButton = (RelativeLayout) findViewById(R.id.iv_goBack);
		orderInfoView = (TextView) findViewById(R.id.tv_order_info);
		shipView = (TextView) findViewById(R.id.tv_ship);
		orderView = (TextView) findViewById(R.id.tv_order);
		sourceView = (TextView) findViewById(R.id.tv_source);
		destView = (TextView) findViewById(R.id.tv_dest);
		nameView = (TextView) findViewById(R.id.tv_name);
		weightView = (TextView) findViewById(R.id.tv_weight);
		disImage1 = (ImageView) findViewById(R.id.iv_dis_1);
		disImage2 = (ImageView) findViewById(R.id.iv_dis_2);
		disImage3 = (ImageView) findViewById(R.id.iv_dis_3);
	}

	@Override
	protected void initListeners() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// newInfo must be present and non-null, since the type check below reads it at once.
		newDetail = (NewDetail) bundle.getSerializable("newInfo");
		// weightView and disImage3 are touched in neither branch, so they keep their layout state.
		if (newDetail.getMtype() == 3) {
			orderInfoView.setText(Html.fromHtml("船<font color='#ff8b0f'>"
					+ newDetail.getSno() + "</font>想运您的货："));
			sourceView.setText(newDetail.getSource());
			disImage1.setVisibility(View.VISIBLE);

			destView.setText(newDetail.getDest());
			destView.setVisibility(View.VISIBLE);

			disImage2.setVisibility(View.VISIBLE);

			nameView.setText(newDetail.getMname());
			nameView.setVisibility(View.VISIBLE);

		} else if (newDetail.getMtype() == 5) {

			orderInfoView.setText(Html.fromHtml("船<font color='#ff8b0f'>"
					+ newDetail.getSno() + "</font>想运您的货："));
			sourceView.setText(newDetail.getSource());
			disImage1.setVisibility(View.VISIBLE);

			destView.setText(newDetail.getDest());
			destView.setVisibility(View.VISIBLE);

			disImage2.setVisibility(View.VISIBLE);

			nameView.setText(newDetail.getMname());
			nameView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		orderView.setOnClickListener(this);
		shipView.setOnClickListener(this);
	}

	@Override
	protected void onViewClick(View view) {
		switch (view.getId()) {
		case R.id.iv_goBack:
			finish();
			break;

		case R.id.tv_order:
			if (newDetail != null
					&& (newDetail.getMtype() == 3 || newDetail.getMtype() == 5)) {
				Intent intent = new Intent(MyOrderNewDetailActivity.this,
						OrderDetailsActivity.class);
				// The order id and mid come from the message; status 0 and ostatus 3 are fixed for
				// every order opened from here.
				intent.putExtra("id", newDetail.getOid());
				intent.putExtra("status", 0);
				intent.putExtra("ostatus", 3);
				intent.putExtra("mid", newDetail.getMid());
				startActivity(intent);
			}
			break;
		case R.id.tv_ship:
			if (newDetail != null
					&& (newDetail.getMtype() == 3 || newDetail.getMtype() == 5)) {
				Intent intent = new Intent();
				// The ship id travels as a String, so the receiving screen has to read it as a
				// string extra; getIntExtra on this key would return its default.
				intent.putExtra("id", Integer.toString(newDetail.getSid()));
				intent.putExtra("isComeFromNewsDetail", 1); // 用于判断是否是从我的最新界面发来的请求
				intent.setClass(MyOrderNewDetailActivity.this,
						ShipDetailsActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
