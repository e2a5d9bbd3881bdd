/*
 * Binds one ShipCommentEntity to each row of the comment list. Each row gets the name and comment
 * text, an avatar loaded with the owning CommentListActivity's display options and listener, and a
 * creation time that the activity formats. Rows without a usable avatar get a default image.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.content.Context;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.adapter.CommonAdapter;
import cn.sydazo.fanli.common.adapter.ViewHolder;
import cn.sydazo.fanli.user.personal.view.CircleImageView;
import cn.sydazo.fanli.zc.model.ShipCommentEntity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class CommentListAdapter extends CommonAdapter<ShipCommentEntity>
{
	

	/**
	 * Supplies displayOptions, imageListener, formatRelativeTime and resources for every row this
	 * adapter binds.
	 */
	final CommentListActivity activity;

	CommentListAdapter(CommentListActivity activity, Context context, List<ShipCommentEntity> list, int itemLayoutId)
	{
		super(context, list,itemLayoutId);
		this.activity = activity;
	}

	@Override
	public void convert(ViewHolder holder, ShipCommentEntity t)
	{
		holder.setText(R.id.shipusername, t.getName());
		holder.setText(R.id.shipcomment, t.getComment());
		CircleImageView userPhotoView = (CircleImageView)holder.getView(R.id.user_photo);//用户头像
		// A path counts as usable only when it is non-null and longer than five characters;
		// anything else falls through to the default drawable.
		if (t.getAvatarpath()!=null && t.getAvatarpath().length()>5) {
			ImageLoader.getInstance().displayImage(t.getAvatarpath(),userPhotoView, activity.displayOptions,activity.imageListener);
		} else {
			// The default is set explicitly so that a row never keeps an avatar left over from an
			// earlier binding.
			userPhotoView.setImageDrawable(activity.getResources().getDrawable(R.drawable.zcxq_touxiang));
		}
		//处理时间
		if (t.getCtime() !=null && t.getCtime().length()>11) {
			// Only a ctime longer than 11 characters is formatted. A shorter or null ctime clears
			// tv_time, which a recycled row would otherwise keep.
			holder.setText(R.id.tv_time,activity.formatRelativeTime(t.getCtime()));
		} else {
			holder.setText(R.id.tv_time, "");
		}
		
	}
}
