/*
 * Lets the user pick a city from a grid of locations and returns it to the caller. loadLocations
 * splits the cached entries into province (level 1) and city (level 2) lists, and updateAdapter
 * picks the grid's adapter from the level field. Grid taps go to a CityListClickListener, the
 * province label resets to the province grid, and the confirm button returns the city label's text
 * under the extra "city".
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.BaseActivity;
import cn.sydazo.fanli.common.AppActivityStack;
import cn.sydazo.fanli.common.tools.ToastUtil;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.ArrayList;
import java.util.List;

public class CityCtrlActivity extends BaseActivity {
	TextView titleView;
	/**
	 * 省选项
	 */
	TextView provinceView;
	/**
	 * 省，市之间的分割线
	 */
	TextView provinceLine;
	/**
	 * 市区选项
	 */
	TextView cityView;
	/**
	 * 市区名称列表
	 */
	private GridView gridView;
	/**
	 * 确定button
	 */
	Button confirmButton;
	/**
	 * 省市区 数据项
	 */
	List<LocationEntity> provinceList;
	/**
	 * updateAdapter never reads cityList; levels 1 and -1 show countyList instead.
	 */
	List<LocationEntity> cityList;
	List<LocationEntity> countyList;
	/**
	 * 返回
	 */
	private RelativeLayout backLayout;
	/**
	 * 选择的市区的名称
	 */
	String selectedCity;
	/**
	 * 0：选中省 1：选中市区
	 */
	int level = 0;

	/**
	 * onCreate overwrites this with the launch intent's result extra, or with 0 when that extra is
	 * missing.
	 */
	private int resultCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init() at the end touches views assigned in initViews, so those must already be bound
		// when onCreate reaches it.
		setContentView(R.layout.origin_fragment);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			resultCode = intent.getIntExtra("result", 0);
		}
		AppActivityStack.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.origin_type);
		gridView = (GridView) findViewById(R.id.origin_list);
		provinceView = (TextView) findViewById(R.id.origin_sf);
		provinceLine = (TextView) findViewById(R.id.origin_sf_line);
		cityView = (TextView) findViewById(R.id.origin_cs);
		confirmButton = (Button) findViewById(R.id.supply_sourse);
		backLayout = (RelativeLayout) findViewById(R.id.iv_goBack);
		backLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initListeners() {

		confirmButton.setText("确定");
	}

	@Override
	protected void initData() {
		titleView.setOnClickListener(this);
		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		provinceLine.setOnClickListener(this);
		backLayout.setOnClickListener(this);
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		confirmButton.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		provinceView.setVisibility(View.GONE);

		loadLocations();// 加载城市
		updateAdapter();
		// countyList is created only after the first updateAdapter, which runs at level 0 and
		// reads only provinceList.
		countyList = new ArrayList<>();
		gridView.setOnItemClickListener(new CityListClickListener(this));
		provinceView.setOnClickListener(this);

	}

	/**
	 * 加载省 地区数据
	 */
	public void loadLocations() {

		// Both lists are rebuilt from scratch on every call. Entries with a level other than 1 or
		// 2 are dropped, and DataCache.getLocations must not return null.
		provinceList = new ArrayList<LocationEntity>();
		cityList = new ArrayList<LocationEntity>();
		List<LocationEntity> mData = cn.sydazo.fanli.common.config.DataCache.getLocations(this);
		int mSize = mData.size();
		for (int i = 0; i < mSize; i++) {
			LocationEntity mLocationEntity = mData.get(i);
			if (mLocationEntity.getLevel() == 1)// 获取省数据
				provinceList.add(mLocationEntity);
			else if (mLocationEntity.getLevel() == 2)// 获取城市数据
				cityList.add(mLocationEntity);
		}
	}

	/**
	 * 更新gridview 的适配器
	 */
	public void updateAdapter() {
		// Levels 1 and -1 both show countyList and differ only in adapter class; any other level
		// leaves the current adapter untouched, and a null list skips the update.
		switch (level) {
		case 0:// 省级
			if (provinceList != null) {
				gridView.setAdapter(new CityItemAdapter(this, this, provinceList, R.layout.origin_name_item));
			}
			break;
		case 1:// 市级
			if (countyList != null) {
				gridView.setAdapter(new CityItemCheckedAdapter(this, this, countyList, R.layout.origin_name_item));
			}
			break;

		case -1:
			if (countyList != null) {
				gridView.setAdapter(new CitySelectAdapter(this, this, countyList, R.layout.origin_name_item));
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.origin_sf:
			resetToProvinces();
			break;
		case R.id.iv_goBack:
			finish();
			break;
		case R.id.supply_sourse:// 确定
			// An empty city label, as resetToProvinces leaves it, blocks confirmation with a
			// toast; otherwise that label's text is the returned value.
			if (cityView.getText().equals("")) {
				ToastUtil.showToast(CityCtrlActivity.this, "请选择一个城市", ToastUtil.LENGTH_SHORT);
			} else {
				Intent mintent = new Intent();
				mintent.putExtra("city", cityView.getText().toString());
				// The result code echoes the launch extra: started with result 2, the caller
				// receives code 2 and the city string.
				setResult(resultCode, mintent);
				this.finish();
			}
			break;
		}
	}

	/***
	 * 跳转至选择省份的状态,恢复所有名称为初始值
	 */
	public void resetToProvinces() {
		titleView.setText("请选择省份 :");
		// countyList is replaced and level set back to 0 before reloading, so updateAdapter shows
		// provinces rather than the previous county grid.
		countyList = new ArrayList<LocationEntity>();
		level = 0;
		loadLocations();
		updateAdapter();
		// Hiding the selection row and blanking both labels restores init()'s starting state and
		// makes a later confirm see an empty city.
		confirmButton.setVisibility(View.GONE);
		provinceLine.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		provinceView.setVisibility(View.GONE);
		provinceView.setText("");
		cityView.setText("");

	}
}
