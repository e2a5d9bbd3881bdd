/*
 * Fills each list cell with just the LocationEntity's name in origon_item_name. There is no
 * highlight for any chosen item.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Context;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.List;

/**
 * @ Description 货源省市数据
 */
class ProvinceNameAdapter extends CommonAdapter<LocationEntity> {
	ProvinceNameAdapter(ProvincesFragment provincesFragment, Context context, List<LocationEntity> list, int layoutId) {
		super(context, list, layoutId);
		this.provincesFragment = provincesFragment;
	}

	@Override
	public void convert(ViewHolder holder, LocationEntity location) {
		// Styling comes entirely from the layout given as layoutId.
		holder.setText(R.id.origon_item_name, location.getName());
	}

	final ProvincesFragment provincesFragment;
}
