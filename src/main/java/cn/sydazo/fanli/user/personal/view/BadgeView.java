/*
 * A TextView whose show and hide change only its visibility. hide uses GONE, so the badge gives up
 * its layout space instead of leaving a gap.
 */
package cn.sydazo.fanli.user.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 未读消息提示：显示数字或文字，没有未读时隐藏。
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
