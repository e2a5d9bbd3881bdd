/*
 * Opens the SlideUpAndDownDate picker, passing the fragment's current begin-date text as "oldTime"
 * and type 3, and waits for a result under request code 3.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.user.datepicker.SlideUpAndDownDate;

class DateClickListener implements View.OnClickListener
{
    final WtfhFragment fragment;

    DateClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
		//打开日期选择控件
        Intent intentUpDown = new Intent();
        intentUpDown.setClass(this.fragment.getActivity(), SlideUpAndDownDate.class);
        intentUpDown.putExtra("oldTime", this.fragment.beginDateText.getText().toString());
        intentUpDown.putExtra("type", 3);
        // Because this starts from the fragment rather than its activity, the result is delivered
        // to the fragment's onActivityResult.
        this.fragment.startActivityForResult(intentUpDown, 3);
		
	}

}
