/*
 * Forwards the submit tap to the fragment's submitOrder and holds no state of its own.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener
{
    final WtfhFragment fragment;

    SubmitClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        this.fragment.submitOrder();
		
	}

}
