/*
 * Handles taps in the two-step province-then-city list by reading and changing the
 * CityCtrlActivity's shared fields. The level field drives it: at 0 a tap picks a province from
 * provinceList and moves to 1. At 1 or -1 a tap picks from countyList and ends at -1. In every
 * case updateAdapter is then called so the lists rebind.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.sydazo.fanli.user.login.model.LocationEntity;

class CityListClickListener implements AdapterView.OnItemClickListener{

    final CityCtrlActivity cityActivity;

    CityListClickListener(CityCtrlActivity activity){
        cityActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes whichever list is shown for the current level. Any other level leaves
        // dl null, so the tap does nothing.
        LocationEntity dl = null;
        if (cityActivity.level == 0) {

            dl = cityActivity.provinceList.get(position);

        } else if (cityActivity.level == 1) {

            dl = cityActivity.countyList.get(position);

        } else if (cityActivity.level == -1) {

            dl = cityActivity.countyList.get(position);
        }
        if (dl != null) {

            if (cityActivity.level == 0) {

                // Appends every city whose pid equals the chosen province's id, so the second step
                // can offer them from countyList.
                for (LocationEntity dl2 : cityActivity.cityList) {
                    if (dl2.getPid() == dl.getId()) {
                        cityActivity.countyList.add(dl2);
                    }
                }

                cityActivity.titleView.setText("请选择城市 :");
                cityActivity.confirmButton.setVisibility(View.VISIBLE);
                cityActivity.provinceLine.setVisibility(View.VISIBLE);
                cityActivity.provinceView.setVisibility(View.VISIBLE);
                cityActivity.provinceView.setText(dl.getName());
                cityActivity.level = 1;
                cityActivity.selectedCity = dl.getName();

            } else if (cityActivity.level == 1) {

                cityActivity.cityView.setText(dl.getName());
                cityActivity.cityView.setVisibility(View.VISIBLE);
                cityActivity.level = -1;
                cityActivity.selectedCity = dl.getName();

            }

            // This block also runs right after the level 1 branch sets -1, repeating the same
            // assignments. Later taps while at -1 only replace the chosen city.
            if (cityActivity.level == -1) {
                cityActivity.selectedCity = dl.getName();

                cityActivity.cityView.setText(dl.getName());
                cityActivity.cityView.setVisibility(View.VISIBLE);
                cityActivity.level = -1;
            }
            cityActivity.updateAdapter();
        }

    }}
