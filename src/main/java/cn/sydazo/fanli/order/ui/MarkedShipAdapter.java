/*
 * Fills each row of the marked-ship list from one ship entity: trimmed grab time, halved rating, a
 * status-dependent button image, the verification badge, the first picture and the size texts. It
 * reads the owning activity's order type, image options and image listener. It wires the row's two
 * buttons to click listeners that receive this adapter, the holder and, for the choose button, the
 * ship.
 */
package cn.sydazo.fanli.order.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.order.model.MarkedShipEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class MarkedShipAdapter extends CommonAdapter<MarkedShipEntity> {
    final MarkedShipListActivity activity;

    MarkedShipAdapter(MarkedShipListActivity activity, Context context, List<MarkedShipEntity> mList, int itemLayoutId) {
        super(context, mList, itemLayoutId);
        this.activity = activity;
    }

    @Override
    public void convert(ViewHolder holder, final MarkedShipEntity ship) {
        String ctime = "";
        try {
            // Any failure, such as a null value or one shorter than 11 characters, leaves the time
            // empty instead of breaking the row.
            ctime = ship.getCtime().substring(0, 11);
        } catch (Exception e) {
            ctime = "";
        }

        RatingBar ratingBar = (RatingBar) holder.getView(R.id.small_ratingbar);
        // Halves the stored rating, so a rating of 8 fills 4 stars on the bar.
        ratingBar.setRating(Float.valueOf(ship.getRating()) / 2);

        // The choose image appears only for order type 2 with no deal, wish or ship cancel;
        // failing that, a cancel from either side shows the cancelled image, and anything else
        // shows the default.
        if(activity.orderType == 2 && ship.getDeal() == 0 && ship.getSwish() == 0 && ship.getScancel() == 0) { //进行中选定
        	holder.setBackgroundResource(R.id.btn_zc_fshd, R.drawable.chakan_03);
        } else if (ship.getScancel() == 1 || ship.getGcancel() == 1){
            holder.setBackgroundResource(R.id.btn_zc_fshd, R.drawable.chakan_no_03);
        }
        else {
        	holder.setBackgroundResource(R.id.btn_zc_fshd, R.drawable.order_yingdan);
        }
        
        if (ship.getCertverified() == 1) { // 已认证
        	holder.setImageResource(R.id.iv_vis, R.drawable.huoyuan_yirenzheng_22);
        } else {
        	holder.setImageResource(R.id.iv_vis, R.drawable.huoyuan_weirenzheng);
        }
        
        ImageView shipPic = (ImageView) holder.getView(R.id.ship_pic);
        String pic = ship.getPic();
        String[] picArray = pic.split("\\,");
        if (picArray != null && picArray.length > 0) {
            try {
                // Load errors are swallowed; the activity's display options supply the default
                // picture while loading, for an empty URL and on failure.
                ImageLoader.getInstance().displayImage(picArray[0], shipPic, activity.imageOptions, activity.imageListener);
            } catch (Exception e) {
            }
        } else {
            shipPic.setImageDrawable(activity.getResources().getDrawable(R.drawable.zhaochuan_pic_default));
        }

        holder.setText(R.id.ship_no, ship.getNo());
        holder.setText(R.id.order_ctime, "抢单时间：" + ctime);
        holder.setText(R.id.ship_finish, "已成" + Integer.toString(ship.getDcount()) + "单");
        holder.setText(R.id.ship_weight, Integer.toString(ship.getTonnage()) + "吨");
        holder.setText(R.id.ship_length_width, "(长)" + ship.getLength() + "米 " + "(宽)" + ship.getWidth() + "米");
        holder.setText(R.id.ship_cabin, "(长)" + ship.getClength() + "米 " + "(宽)" + ship.getCwidth() + "米");
        holder.setText(R.id.ship_cabintype, ship.getCabtype() == 1 ? "前置" : "后置");

        // Listeners are rebuilt on every bind so they hold this row's ship and holder, not those
        // of a recycled row.
        holder.setOnClickListener(R.id.btn_zc_fshd, new ShipChoiceClickListener(this, ship, holder));
        holder.setOnClickListener(R.id.btn_zc_bddh, new ShipCallClickListener(this, holder));
    }
}
