/*
 * Renders each location row of the city picker as a name chip. A row gets the blue-list background
 * with white text when its name equals the activity's current selectedCity, and the gray-list
 * background with black text otherwise. The adapter keeps the CityCtrlActivity so it reads that
 * field at bind time, and each rebind reflects the latest selection.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Context;
import android.graphics.Color;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.List;

class CityItemAdapter extends CommonAdapter<LocationEntity>
{
    final CityCtrlActivity cityActivity;

    CityItemAdapter(CityCtrlActivity activity,Context context, List<LocationEntity> datas, int itemLayoutId)
    {
        super(context, datas, itemLayoutId);
        cityActivity = activity;
    }

    @Override
    public void convert(ViewHolder helper, LocationEntity item)
    {
        helper.setText(R.id.origon_item_name, item.getName());
        // The match is exact and case-sensitive. A null selectedCity matches nothing, but a null
        // item name would throw.
        if (item.getName().equals(cityActivity.selectedCity)) {
            helper.setBackgroundResource(R.id.origon_item_name, R.drawable.shape_button_blue_list);
            helper.setTextColor(R.id.origon_item_name, Color.WHITE);
        } else {
            helper.setBackgroundResource(R.id.origon_item_name,
                    R.drawable.shape_button_gray_list);
            helper.setTextColor(R.id.origon_item_name, Color.BLACK);
        }
    }
}
