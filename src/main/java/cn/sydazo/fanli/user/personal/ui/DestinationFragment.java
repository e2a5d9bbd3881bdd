/*
 * Lets the user pick a destination from the cached locations and announces it by a broadcast with
 * the "cn.sydazo.supplu_destination" action. Locations are split by level into provinces (1) and
 * cities (2). The stage field chooses the grid adapter: 0 shows provinces with
 * DestinationNameAdapter, -1 shows items with the same adapter, and +1 shows items with
 * DestinationSelectAdapter. The item click listener and both adapters receive this fragment, so
 * its package-visible fields and public methods are open to them. Confirm sends "全部" while the
 * stage-0 label is showing; otherwise it sends the city view's text.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DestinationFragment extends Fragment implements View.OnClickListener {
	List<LocationEntity> provinces;
	List<LocationEntity> cities;
	List<LocationEntity> items;

	private GridView listView;
	TextView provinceView;
	TextView provinceLineView;
	TextView cityView;
	TextView typeView;
	/**
	 * Recognised values are 0, -1 and +1. Any other value makes updateAdapter leave the grid
	 * unchanged.
	 */
	int stage = 0;
	String lastDestination;
	private String destinationArg;

	private Button confirmButton;

	private TextView selectedItemView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.origin_fragment,
				null);
		typeView = (TextView) view.findViewById(R.id.origin_type);

		this.listView = ((GridView) view.findViewById(R.id.origin_list));
		this.provinceView = ((TextView) view.findViewById(R.id.origin_sf));
		this.provinceLineView = ((TextView) view.findViewById(R.id.origin_sf_line));
		this.cityView = ((TextView) view.findViewById(R.id.origin_cs));
		confirmButton = (Button) view.findViewById(R.id.supply_sourse);
		selectedItemView = (TextView)view.findViewById(R.id.tv_select_item);

		// Every view must be looked up before this call, because initViews and the methods it
		// calls read all of them.
		initViews();
		return view;
	}

	public void initViews() {
		provinceLineView.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		confirmButton.setOnClickListener(this);
		provinceView.setVisibility(View.GONE);
		showDestination();
		loadLocations();
		updateAdapter();
		// items is created only after the first updateAdapter. That call runs at stage 0, where
		// only provinces is read.
		items = new ArrayList<LocationEntity>();
		this.listView
				.setOnItemClickListener(new DestinationItemClickListener(this));
		this.provinceView.setOnClickListener(this);
	}
	
	private void showDestination() {
		selectedItemView.setText("");
		destinationArg = getArguments().getString("destination", null);
		if (destinationArg != null && destinationArg.length() > 1) {
			// For an argument equal to a city's name, the map holds that name as cName and its
			// parent's name as pName. With no match the map is empty and nothing is shown.
			Map<String, Object> m = resolveLocation(destinationArg);
			if (m != null) {
				// With both names the text reads "目的地:" + province + "-" + city.
				if (m.get("pName") != null && m.get("cName") != null) {
					selectedItemView.setText("目的地:"
							+ m.get("pName").toString() + "-"
							+ m.get("cName").toString());
				}else {
					if (m.get("cName") != null) {
						selectedItemView.setText("目的地:"+m.get("cName").toString());
					}
					if (m.get("pName") != null) {
						selectedItemView.setText("目的地:"+m.get("pName").toString());
					}
				}
			}
		}
	}

	public void updateAdapter() {
		// The button label is set before the null check, so it changes even when the grid keeps
		// its old adapter.
		switch (this.stage) {
		case 0:
			confirmButton.setText("全 部");
			if (this.provinces == null)
				return;
			this.listView.setAdapter(new DestinationNameAdapter(this,
					getActivity(), this.provinces,
					R.layout.origin_name_item));
			break;
		case -1:

			confirmButton.setText("确 定");

			if (this.items == null)
				return;
			this.listView.setAdapter(new DestinationNameAdapter(this,
					getActivity(), this.items,
					R.layout.origin_name_item));
			break;
		case +1:

			confirmButton.setText("确 定");

			if (this.items == null)
				return;
			this.listView.setAdapter(new DestinationSelectAdapter(this,
					getActivity(), this.items,
					R.layout.origin_name_item));
			break;
		default:
			break;
		}
	}

	public void loadLocations() {
		// Both lists are rebuilt from scratch on each call. Entries whose level is neither 1 nor 2
		// are dropped.
		List<LocationEntity> locations = DataCache
				.getLocations(getActivity());
		this.provinces = new ArrayList<LocationEntity>();
		this.cities = new ArrayList<LocationEntity>();
		for (LocationEntity item : locations) {
			if (item.getLevel() == 1) {
				this.provinces.add(item);
			} else if (item.getLevel() == 2) {
				this.cities.add(item);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		case R.id.origin_sf:// 省份
			resetToProvinces();
			break;

		case R.id.supply_sourse:
			// The mode is read back from the button label, which updateAdapter sets to "全 部" (with
			// the space) only at stage 0. The broadcast value "全部" has no space.
			if("全 部".equals(confirmButton.getText().toString())){
				Intent intent = new Intent();
				intent.setAction("cn.sydazo.supplu_destination");
				intent.putExtra("destination", "全部");
				getActivity().sendBroadcast(intent);
			}else {
				// An empty city text blocks the broadcast and shows a tip anchored at the grid.
				if (cityView.getText().equals("")) {
					ErrorToast.showTip(getActivity(), "请选择一个城市",
							listView);
				} else {
					Intent intent = new Intent();
					intent.setAction("cn.sydazo.supplu_destination");
					intent.putExtra("destination", cityView.getText()
							.toString());
					getActivity().sendBroadcast(intent);
				}
			}
			break;

		}
	}

	/**
	 * Returns to the province list with a fresh items list and a reload from the cache, and hides
	 * and clears the header views.
	 */
	public void resetToProvinces() {
		typeView.setText("请选择省份 :");
		items = new ArrayList<LocationEntity>();
		this.stage = 0;
		loadLocations();
		updateAdapter();
		provinceLineView.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		provinceView.setVisibility(View.GONE);
		provinceView.setText("");
		cityView.setText("");
	}

	/**
	 * The first pass compares names exactly. If several entries share the name, the last one sets
	 * cName and pId. The second pass takes the first entry whose id equals that pId. pId is parsed
	 * through toString, so a non-numeric value throws NumberFormatException.
	 */
	public Map<String, Object> resolveLocation(String cName) {
		List<LocationEntity> locations = DataCache
				.getLocations(getActivity().getApplicationContext());
		Map<String, Object> m = new HashMap<String, Object>();
		for (LocationEntity l : locations) {
			if (cName.equals(l.getName())) {
				m.put("cName", l.getName());
				m.put("pId", l.getPid());
			}
		}
		if (m.get("pId") != null) {
			int pId = Integer.parseInt(m.get("pId").toString());
			for (LocationEntity l : locations) {
				if (l.getId() == pId) {
					m.put("pName", l.getName());
					break;
				}
			}
		}
		return m;
	}

}
