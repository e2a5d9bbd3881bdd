/*
 * Opens CityCtrlActivity from the fragment with extra "result" and request code both set to 1. The
 * fragment's result callback can then tell this city pick apart from the one with code 2.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Intent;
import android.view.View;

class CityOneClickListener implements View.OnClickListener
{
    final WtfhFragment fragment;

    CityOneClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("result", 1);
        intent.setClass(this.fragment.getActivity(), CityCtrlActivity.class);
        this.fragment.startActivityForResult(intent, 1);
		
	}

}
