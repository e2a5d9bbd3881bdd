/*
 * Binds schedule-list values for SimpleAdapter: Drawable values go on ImageViews and String values
 * on TextViews, with the two header labels enlarged. Returning false hands any other value back to
 * SimpleAdapter's default binding.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

class ShipDetailsViewBinder implements SimpleAdapter.ViewBinder
{
	final ShipDetailsActivity activity;

	ShipDetailsViewBinder(ShipDetailsActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation)
	{
		//判断是否为我们要处理的对象
        if((view instanceof ImageView) && (data instanceof Drawable)){
            ImageView iv = (ImageView) view;
            Drawable drawable=(Drawable)data;
            iv.setImageDrawable(drawable);
            return true;
        }
        
		else if((view instanceof TextView) && (data instanceof String))
		{
			// Only the header texts 空船时间 and 航行方向 get the 15 sp size.
			if(String.valueOf(data).equals("空船时间")||String.valueOf(data).equals("航行方向")){
				TextView tv = (TextView) view;
				tv.setTextSize(15);
			}
			
            TextView tv = (TextView) view;
            tv.setText(String.valueOf(data));
            return true;
		}else{
            // The header row's null image ends up here and is left to SimpleAdapter.
            return false;
        }
	}
}
