/*
 * Binds each LocationEntity to a cell showing its name. The cell whose name equals
 * SourceFragment.selectedOrigin is drawn blue with white text, and all others gray with black.
 * SourceItemClickListener updates selectedOrigin on each pick, so after a redraw the chosen
 * province or city is the highlighted cell.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Context;
import android.graphics.Color;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.List;

/**
 * @ Description 货源省市数据
 */
class SourceAdapter extends CommonAdapter<LocationEntity> {
	SourceAdapter(SourceFragment sourceFragment, Context context, List<LocationEntity> list, int layoutId) {
		super(context, list, layoutId);
		this.sourceFragment = sourceFragment;
	}

	@Override
	public void convert(ViewHolder holder, LocationEntity location) {
		holder.setText(R.id.origon_item_name, location.getName());
		// Names are compared as exact strings, so every entity whose name equals selectedOrigin is
		// highlighted.
		if (location.getName().equals(sourceFragment.selectedOrigin)) {
			holder.setBackgroundResource(R.id.origon_item_name, R.drawable.shape_button_blue_list);
			holder.setTextColor(R.id.origon_item_name, Color.WHITE);
		} else {
			holder.setBackgroundResource(R.id.origon_item_name, R.drawable.shape_button_gray_list);
			holder.setTextColor(R.id.origon_item_name, Color.BLACK);
		}
	}

	final SourceFragment sourceFragment;
}
