/*
 * Handles a tap in the goods-type dialog: it closes the dialog, then stores the chosen type's id
 * in goodTypeId and shows its name in goodTypeText.
 */
package cn.sydazo.fanli.picker.ui;

import android.content.DialogInterface;

class GoodTypeItemListener
    implements android.content.DialogInterface.OnClickListener
{

	final GoodTypeClickListener typeClick;

    GoodTypeItemListener(GoodTypeClickListener typeClick)
    {
        this.typeClick = typeClick;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // An index outside goodTypes only closes the dialog and leaves the previous selection as
        // it was.
        if (which >= 0 && which < this.typeClick.fragment.goodTypes.size())
        {
            this.typeClick.fragment.goodTypeId = this.typeClick.fragment.goodTypes.get(which).getId();
            this.typeClick.fragment.goodTypeText.setText(this.typeClick.fragment.goodTypes.get(which).getName());
        }
    }

 

}
