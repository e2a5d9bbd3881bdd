package cn.sydazo.fanli.user.personal.ui;

import android.content.Context;
import android.graphics.Color;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.List;

/**
 * @ Description 目的地省份数据
 */
class DestinationAdapter extends CommonAdapter<LocationEntity> {
	DestinationAdapter(DestinationFragment destinationFragment, Context context, List<LocationEntity> list, int layoutId) {
		super(context, list, layoutId);
		this.destinationFragment = destinationFragment;
	}

	@Override
	public void convert(ViewHolder holder, LocationEntity location) {
		holder.setText(R.id.origon_item_name, location.getName());
		if (location.getName().equals(destinationFragment.lastDestination)) {
			holder.setBackgroundResource(R.id.origon_item_name, R.drawable.shape_button_blue_list);
			holder.setTextColor(R.id.origon_item_name, Color.WHITE);
		} else {
			holder.setBackgroundResource(R.id.origon_item_name, R.drawable.shape_button_gray_list);
			holder.setTextColor(R.id.origon_item_name, Color.BLACK);
		}
	}

	final DestinationFragment destinationFragment;
}
