/*
 * Copies the names in the fragment's goodTypes list into an array and shows them in a titled list
 * dialog. GoodTypeItemListener then applies the tapped index back to the fragment.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

class GoodTypeClickListener implements View.OnClickListener
{

    final WtfhFragment fragment;

    GoodTypeClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

	@Override
	public void onClick(View v) {
        // The array index matches the goodTypes index, which GoodTypeItemListener relies on to map
        // a tapped row back to its type.
        String goodTypeNames[] = new String[this.fragment.goodTypes.size()];
        for (int k = 0; k < this.fragment.goodTypes.size(); k++)
        {
            goodTypeNames[k] = this.fragment.goodTypes.get(k).getName();
        }

        (new android.app.AlertDialog.Builder(this.fragment.getActivity())).setTitle("选择货物类型").setItems(goodTypeNames,new GoodTypeItemListener(this)).show();
		
	}

}
