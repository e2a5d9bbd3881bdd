/*
 * Accepts a successful response and does nothing with it; error responses get only the base
 * ResponseCallback behavior, since onError is not overridden.
 */
package cn.sydazo.fanli.user.login.ui;

import cn.sydazo.fanli.common.http.ResponseCallback;

/**
 * 空回调
 */
class NoOpCallback extends ResponseCallback {
    final RegisteredActivity activity;

    NoOpCallback(RegisteredActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
    }
}
