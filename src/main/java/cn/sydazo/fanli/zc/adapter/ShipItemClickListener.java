/*
 * Handles taps on the two buttons in each ship row. It reads the row position from the view's tag
 * and stores it in a Message bundle under "position". It then posts the message to the adapter's
 * handler with what 3 for btn_zc_fshd or 4 for btn_zc_bddh.
 */
package cn.sydazo.fanli.zc.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.main.ui.UILApplication;

/**
 * 船只列表items点击事件监听器
 */
class ShipItemClickListener implements View.OnClickListener
{
    final ShipListAdapter adapter;
    ShipItemClickListener(ShipListAdapter adapter)
    {
    	this.adapter = adapter;
    }

	@Override
	public void onClick(View v) {
		
		Message msg = new Message();
		// The tag is the position that getView sets on both buttons, so every view using this
		// listener must carry a numeric tag.
		int position = Integer.parseInt(v.getTag().toString());
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        msg.setData(bundle);
		switch (v.getId())
		{
		case R.id.btn_zc_fshd:
            // Message 3 is posted only when UILApplication.networkAvailable is true; otherwise a
            // short toast is shown and the message is dropped.
            if (UILApplication.networkAvailable)
            {
                msg.what = 3;
                this.adapter.handler.sendMessage(msg);
                return;
            } else
            {
                Toast.makeText(this.adapter.context, "\u7F51\u7EDC\u8FDE\u63A5\u5931\u8D25,\u8BF7\u68C0\u67E5\u7F51\u7EDC", Toast.LENGTH_SHORT).show();
                return;
            }
		case R.id.btn_zc_bddh:
	        msg.what = 4;
            this.adapter.handler.sendMessage(msg);
			break;
		}
	}



}
