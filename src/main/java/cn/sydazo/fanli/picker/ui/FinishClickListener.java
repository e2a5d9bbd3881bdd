/*
 * Closes the fragment's hosting activity, which it reaches through getActivity(), so the fragment
 * must still be attached.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener
{
    final WtfhFragment fragment;

    FinishClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        this.fragment.getActivity().finish();
		
	}

}
