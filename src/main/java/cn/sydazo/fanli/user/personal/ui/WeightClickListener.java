/*
 * Turns taps on the weight filter into a broadcast with action cn.sydazo.supplu_weight, carrying
 * weightmin and weightmax as strings. The all button sends 不限 for both values. The confirm button
 * sends the two edit texts, but only after checking that neither is empty. Taps on any other view
 * id send nothing.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.view.View;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;

/**
 * 货源重量相关数据
 */

class WeightClickListener implements View.OnClickListener {

	WeightClickListener(WeightFragment weightFragment) {
		this.weightFragment = weightFragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_all:
				intent.setAction("cn.sydazo.supplu_weight");
				intent.putExtra("weightmin", "不限");
				intent.putExtra("weightmax", "不限");
				weightFragment.getActivity().sendBroadcast(intent);
				break;
			case R.id.btn_weight:
				// Only emptiness is checked: the text is sent exactly as typed, even when the
				// minimum is larger than the maximum.
				if (weightFragment.minWeightEdit.getText().toString().isEmpty()) {
					ErrorToast.showTip(weightFragment.getActivity(), "吨位下限不能为空！", weightFragment.allButton);
					// Returning here skips the broadcast, and the tip is anchored on allButton.
					return;
				} else if (weightFragment.maxWeightEdit.getText().toString().isEmpty()) {
					ErrorToast.showTip(weightFragment.getActivity(), "吨位上限不能为空！", weightFragment.allButton);
					return;
				} else {
					intent.setAction("cn.sydazo.supplu_weight");
					intent.putExtra("weightmin", weightFragment.minWeightEdit.getText().toString());
					intent.putExtra("weightmax", weightFragment.maxWeightEdit.getText().toString());
					weightFragment.getActivity().sendBroadcast(intent);
				}
				break;
		}

	}

	final WeightFragment weightFragment;
}
