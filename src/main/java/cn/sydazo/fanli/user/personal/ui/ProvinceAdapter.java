/*
 * Binds each LocationEntity to a list cell by writing only its name into origon_item_name. Unlike
 * the source and destination adapters, it applies no selection highlight.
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
class ProvinceAdapter extends CommonAdapter<LocationEntity> {
	ProvinceAdapter(ProvincesFragment provincesFragment, Context context, List<LocationEntity> list, int layoutId) {
		super(context, list, layoutId);
		this.provincesFragment = provincesFragment;
	}

	@Override
	public void convert(ViewHolder holder, LocationEntity location) {
		// Background and text colour are left to the layout given as layoutId, because only the
		// text is set here.
		holder.setText(R.id.origon_item_name, location.getName());
	}

	final ProvincesFragment provincesFragment;
}
