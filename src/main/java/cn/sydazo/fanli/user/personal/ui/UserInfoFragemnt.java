/*
 * Shows the user's own tab: name and avatar read from Preferences, plus entries that open the
 * detail, settings, messages and feedback screens or the dialler. Creating the view sends one
 * profile request, keyed by the stored phone number, to UserInfoCallback. Every resume redraws the
 * name and avatar from Preferences and requests the unread count through MessageCountCallback.
 * Both requests carry the JSON and token headers built by tokenHeaders.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.main.ui.MyNewsCenterActivity;
import cn.sydazo.fanli.user.personal.view.BadgeView;
import cn.sydazo.fanli.user.personal.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心“我的”页
 */
public class UserInfoFragemnt extends Fragment implements View.OnClickListener {

	private RelativeLayout userDetailLayout, settingLayout, myNewsLayout, tellLayout, feedBackLayout;
	private TextView userNameText;
	private CircleImageView avatarImage;
	BadgeView badge;
	private ApiClient apiClient;
	private DisplayImageOptions avatarOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		View view = inflater.inflate(R.layout.user_info_fragment, container, false);
		userDetailLayout = (RelativeLayout) view.findViewById(R.id.user_detail);
		settingLayout = (RelativeLayout) view.findViewById(R.id.setting);
		myNewsLayout = (RelativeLayout) view.findViewById(R.id.myNews);
		tellLayout = (RelativeLayout) view.findViewById(R.id.rl_tell);
		feedBackLayout = (RelativeLayout) view.findViewById(R.id.rl_yjfk);
		userNameText = (TextView) view.findViewById(R.id.user_name);
		avatarImage = (CircleImageView) view.findViewById(R.id.user_photo);
		badge = (BadgeView) view.findViewById(R.id.tv_newTip);
		userDetailLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		myNewsLayout.setOnClickListener(this);
		tellLayout.setOnClickListener(this);
		feedBackLayout.setOnClickListener(this);
		// One placeholder drawable covers loading, an empty URL and failure. Images are cached in
		// memory and on disk and decoded as RGB_565, which has no alpha and uses two bytes per
		// pixel against four for ARGB_8888.
		avatarOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wo_morentouxiang_03)
				.showImageForEmptyUri(R.drawable.wo_morentouxiang_03)
				.showImageOnFail(R.drawable.wo_morentouxiang_03).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		apiClient = ApiClient.getInstance(getActivity());
		// Preferences.getInstance runs before the static getters used here and later in onResume.
		Preferences.getInstance(getActivity());
		// 从服务器刷新个人资料
		apiClient.sendGet("/api/v1/user/" + Preferences.getPhoneNumber(), tokenHeaders(),
				new UserInfoCallback(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so a name or avatar saved while another screen was open shows when
		// the user returns.
		userNameText.setText(Preferences.getRealName());
		ImageLoader.getInstance().displayImage(Preferences.getImageUrl(), avatarImage, avatarOptions);
		apiClient.sendGet("/api/v1/user/message/count", tokenHeaders(), new MessageCountCallback(this));
	}

	/**
	 * Builds a new map on each call, reading the token at that moment.
	 */
	private Map<String, String> tokenHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/json");
		headers.put("token", Preferences.getToken());
		return headers;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_detail:
			startActivity(new Intent(getActivity(), UserDetailActivity.class));
			break;
		case R.id.setting:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.myNews:
			startActivity(new Intent(getActivity(), MyNewsCenterActivity.class));
			break;
		case R.id.rl_yjfk:
			startActivity(new Intent(getActivity(), FeedBackActivty.class));
			break;
		case R.id.rl_tell:
			// ACTION_DIAL only opens the dialler with the number filled in. It places no call, so
			// no call permission is needed.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
			break;
		default:
			break;
		}
	}
}
