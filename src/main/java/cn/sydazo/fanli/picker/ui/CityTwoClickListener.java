/*
 * Opens CityCtrlActivity from the fragment with extra "result" and request code both set to 2. The
 * fragment's result callback can then tell this city pick apart from the one with code 1.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Intent;
import android.view.View;

class CityTwoClickListener implements View.OnClickListener
{
    final WtfhFragment fragment;

    CityTwoClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("result", 2);
        intent.setClass(this.fragment.getActivity(), CityCtrlActivity.class);
        this.fragment.startActivityForResult(intent, 2);
		
	}

}
