/*
 * Runs a two-step province-then-city pick on ProvincesFragment, driven by its stage field. At
 * stage 0, a tap picks from provinces, copies the cities whose pid equals that province's id into
 * items, reveals the city prompt and confirm button, and moves to stage 1. At stage 1 or -1, a tap
 * picks from items and shows that name in cityView, leaving stage at -1. Every tap that finds a
 * location ends with updateAdapter.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.user.login.model.LocationEntity;

/**
 * @ Description 货源省市数据
 */
class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	ProvinceItemClickListener(ProvincesFragment provincesFragment) {
		this.provincesFragment = provincesFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		LocationEntity location = null;
		// Any other stage value leaves location null, so the tap is ignored.
		if (provincesFragment.stage == 0) {
			location = provincesFragment.provinces.get(position);
		} else if (provincesFragment.stage == 1 || provincesFragment.stage == -1) {
			location = provincesFragment.items.get(position);
		}
		if (location != null) {
			if (provincesFragment.stage == 0) {
				// Matching cities are appended without clearing items, so items has to be empty at
				// stage 0 for it to hold only this province's cities.
				for (LocationEntity city : provincesFragment.cities) {
					if (city.getPid() == location.getId()) {
						provincesFragment.items.add(city);
					}
				}
				provincesFragment.typeView.setText("请选择城市 :");
				provincesFragment.confirmButton.setVisibility(View.VISIBLE);
				provincesFragment.provinceLineView.setVisibility(View.VISIBLE);
				provincesFragment.provinceView.setVisibility(View.VISIBLE);
				provincesFragment.provinceView.setText(location.getName());
				provincesFragment.stage = 1;
			} else if (provincesFragment.stage == 1) {
				provincesFragment.cityView.setText(location.getName());
				provincesFragment.cityView.setVisibility(View.VISIBLE);
				provincesFragment.stage = -1;
			}
			if (provincesFragment.stage == -1) {
				provincesFragment.cityView.setText(location.getName());
				provincesFragment.cityView.setVisibility(View.VISIBLE);
				provincesFragment.stage = -1;
			}
			provincesFragment.updateAdapter();
		}
	}

	final ProvincesFragment provincesFragment;
}
