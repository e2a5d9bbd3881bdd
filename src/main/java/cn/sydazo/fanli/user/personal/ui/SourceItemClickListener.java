/*
 * Runs a two-step origin pick on SourceFragment, driven by its mode field. At mode 0, a tap picks
 * from provinceList, copies the cities whose pid equals that province's id into currentList,
 * reveals the province label and moves to mode 1. At mode 1 or -1, a tap picks from currentList
 * and shows the city in cityText, leaving mode at -1. Each pick also stores its name in
 * selectedOrigin, which the adapters use for highlighting, and ends with updateAdapter.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.common.tools.Logger;
import cn.sydazo.fanli.user.login.model.LocationEntity;

/**
 * @ Description 货源省市数据
 */
class SourceItemClickListener implements AdapterView.OnItemClickListener {
	SourceItemClickListener(SourceFragment sourceFragment) {
		this.sourceFragment = sourceFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		LocationEntity location = null;
		// Any other mode value leaves location null, so the tap is ignored.
		if (sourceFragment.mode == 0) {
			location = sourceFragment.provinceList.get(position);
		} else if (sourceFragment.mode == 1 || sourceFragment.mode == -1) {
			location = sourceFragment.currentList.get(position);
		}
		if (location != null) {
			if (sourceFragment.mode == 0) {
				// Times the city filter and logs the elapsed milliseconds at error level; for
				// example, a start of 1000 and an end of 1012 log cost time:12.
				long start = System.currentTimeMillis();
				// Cities are appended without clearing currentList, so it has to be empty at mode
				// 0 for it to hold only this province's cities.
				for (LocationEntity city : sourceFragment.cityList) {
					if (city.getPid() == location.getId()) {
						sourceFragment.currentList.add(city);
					}
				}
				long end = System.currentTimeMillis();
				Logger.getInstance().error("======cost time:" + Long.toString((end - start)));
				sourceFragment.typeText.setText("请选择城市 :");
				sourceFragment.provinceLine.setVisibility(View.VISIBLE);
				sourceFragment.provinceText.setVisibility(View.VISIBLE);
				sourceFragment.provinceText.setText(location.getName());
				sourceFragment.mode = 1;
				// The province name is selected first, so the province cell is highlighted until a
				// city pick replaces it.
				sourceFragment.selectedOrigin = location.getName();
			} else if (sourceFragment.mode == 1) {
				sourceFragment.cityText.setText(location.getName());
				sourceFragment.cityText.setVisibility(View.VISIBLE);
				sourceFragment.mode = -1;
				sourceFragment.selectedOrigin = location.getName();
			}
			if (sourceFragment.mode == -1) {
				sourceFragment.selectedOrigin = location.getName();
				sourceFragment.cityText.setText(location.getName());
				sourceFragment.cityText.setVisibility(View.VISIBLE);
				sourceFragment.mode = -1;
			}
			sourceFragment.updateAdapter();
		}
	}

	final SourceFragment sourceFragment;
}
