/*
 * Two-step province-then-city picker that works on DestinationFragment's shared state. Stage 0
 * means the list shows provinces; stages 1 and -1 mean it shows items. A province tap adds the
 * cities whose pid equals the province's id to items and moves to stage 1. A city tap shows the
 * city name and sets stage -1. Either way, lastDestination takes the tapped name and updateAdapter
 * refreshes the list.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.user.login.model.LocationEntity;

/**
 * @ Description 目的地省市选择：先选省份，再选城市
 */
class DestinationItemClickListener implements AdapterView.OnItemClickListener {
	DestinationItemClickListener(DestinationFragment destinationFragment) {
		this.destinationFragment = destinationFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		LocationEntity location = null;
		if (destinationFragment.stage == 0) {
			location = destinationFragment.provinces.get(position);
		} else if (destinationFragment.stage == 1 || destinationFragment.stage == -1) {
			location = destinationFragment.items.get(position);
		}
		// Any other stage value leaves location null, and the tap is ignored.
		if (location == null) {
			return;
		}
		if (destinationFragment.stage == 0) {
			for (LocationEntity city : destinationFragment.cities) {
				// For example, province id 5 collects every city with pid 5.
				if (city.getPid() == location.getId()) {
					destinationFragment.items.add(city);
				}
			}
			destinationFragment.typeView.setText("请选择城市 :");
			destinationFragment.provinceLineView.setVisibility(View.VISIBLE);
			destinationFragment.provinceView.setVisibility(View.VISIBLE);
			destinationFragment.provinceView.setText(location.getName());
			destinationFragment.stage = 1;
		} else {
			destinationFragment.cityView.setText(location.getName());
			destinationFragment.cityView.setVisibility(View.VISIBLE);
			// Stage -1 keeps reading from items, so later taps replace the chosen city.
			destinationFragment.stage = -1;
		}
		destinationFragment.lastDestination = location.getName();
		destinationFragment.updateAdapter();
	}

	final DestinationFragment destinationFragment;
}
