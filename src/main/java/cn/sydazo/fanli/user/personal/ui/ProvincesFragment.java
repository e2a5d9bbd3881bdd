/*
 * Shows the cached provinces in a grid with no confirm button. The stage field chooses between
 * ProvinceAdapter over provinces (0) and ProvinceNameAdapter over items (1). Locations are split
 * by level into provinces (1) and cities (2). ProvinceItemClickListener and both adapters receive
 * this fragment, so its package-visible fields and public methods are open to them. Tapping the
 * province header calls resetToProvinces, which returns the grid to stage 0.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.ArrayList;
import java.util.List;

public class ProvincesFragment extends Fragment implements View.OnClickListener {
	List<LocationEntity> provinces;
	List<LocationEntity> cities;
	List<LocationEntity> items;

	private GridView listView;
	TextView provinceView;
	TextView provinceLineView;
	TextView cityView;
	TextView typeView;
	Button confirmButton;
	/**
	 * Only 0 and 1 select an adapter. Any other value leaves the grid unchanged.
	 */
	int stage = 0;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.proinces_fragment,
				null);
		this.listView = ((GridView) view.findViewById(R.id.origin_list));
		this.provinceView = ((TextView) view.findViewById(R.id.origin_sf));
		this.provinceLineView = ((TextView) view.findViewById(R.id.origin_sf_line));
		this.cityView = ((TextView) view.findViewById(R.id.origin_cs));
		confirmButton = (Button) view.findViewById(R.id.supply_sourse);
		typeView = (TextView) view.findViewById(R.id.origin_type);
		initViews();
		return view;
	}

	public void initViews() {
		// The confirm button is hidden here and again on every reset.
		confirmButton.setVisibility(View.GONE);
		provinceLineView.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		provinceView.setVisibility(View.GONE);
		loadLocations();
		updateAdapter();
		// items is created after the first updateAdapter, which at stage 0 reads only provinces.
		items = new ArrayList<LocationEntity>();
		this.listView
				.setOnItemClickListener(new ProvinceItemClickListener(this));
		this.provinceView.setOnClickListener(this);
	}

	public void updateAdapter() {
		switch (this.stage) {
		case 0:
			// Returning early keeps whatever adapter the grid already has.
			if (this.provinces == null)
				return;
			this.listView.setAdapter(new ProvinceAdapter(this,
					getActivity(), this.provinces,
					R.layout.origin_name_item));
			break;
		case 1:
			if (this.items == null)
				return;
			this.listView.setAdapter(new ProvinceNameAdapter(this,
					getActivity(), this.items,
					R.layout.origin_name_item));
			break;
		default:
			break;
		}
	}

	public void loadLocations() {
		List<LocationEntity> locations = DataCache
				.getLocations(getActivity());
		this.provinces = new ArrayList<LocationEntity>();
		this.cities = new ArrayList<LocationEntity>();
		// Entries whose level is neither 1 nor 2 land in neither list.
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

		}
	}

	/**
	 * Each reset reloads the cached locations and replaces items with an empty list.
	 */
	public void resetToProvinces() {
		typeView.setText("请选择省份 :");
		items = new ArrayList<LocationEntity>();
		this.stage = 0;
		loadLocations();
		updateAdapter();
		confirmButton.setVisibility(View.GONE);
		provinceLineView.setVisibility(View.GONE);
		cityView.setVisibility(View.GONE);
		provinceView.setVisibility(View.GONE);
		// The header texts are cleared as well as hidden.
		provinceView.setText("");
		cityView.setText("");
	}



}
