/*
 * When a feedback submission succeeds, shows a thanks toast for 500 and finishes the
 * FeedBackActivty without reading the response body. Errors are left to the base ResponseCallback.
 */
package cn.sydazo.fanli.user.personal.ui;

import cn.sydazo.fanli.common.http.ResponseCallback;
import cn.sydazo.fanli.common.tools.ToastUtil;

class FeedBackCallback extends ResponseCallback {
	FeedBackCallback(FeedBackActivty feedBackActivty) {
		this.feedBackActivity = feedBackActivty;
	}

    @Override
    public void onSuccess(String response) {
			ToastUtil.showToast(feedBackActivity, "非常感谢您的反馈，我们会尽快处理。", 500);
			feedBackActivity.finish();
    }

	final FeedBackActivty feedBackActivity;
}
