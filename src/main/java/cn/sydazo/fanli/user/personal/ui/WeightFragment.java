/*
 * Shows a tonnage-range form with minimum and maximum fields, prefilled from the "weightmin" and
 * "weightmax" arguments. Both the all view and the weight button go to one WeightClickListener
 * built with this fragment.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.sydazo.fanli.R;

/**
 * 填写吨位范围的Fragment：下限、上限，或不限
 */
public class WeightFragment extends Fragment {
	EditText minWeightEdit;
	EditText maxWeightEdit;
	View allButton;
	private Button weightButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout parameters are not applied against the container.
		View v = inflater.inflate(R.layout.weight_fragment, null);
		this.minWeightEdit = (EditText) v.findViewById(R.id.edit_weightmin);
		this.maxWeightEdit = (EditText) v.findViewById(R.id.edit_weightmax);
		this.allButton = v.findViewById(R.id.iv_all);
		this.weightButton = (Button) v.findViewById(R.id.btn_weight);
		//显示已选择的吨位
		Bundle bundle = getArguments();
		// Without arguments the fields keep the layout's own content; a missing key gives an empty
		// field.
		if (bundle != null) {
			minWeightEdit.setText(bundle.getString("weightmin", ""));
			maxWeightEdit.setText(bundle.getString("weightmax", ""));
		}
		WeightClickListener listener = new WeightClickListener(this);
		this.allButton.setOnClickListener(listener);
		this.weightButton.setOnClickListener(listener);
		return v;
	}
}
