/*
 * Switches the fragment between two weight modes. Taps on iv_weight or et_goodweight set mode 1,
 * and taps on iv_sc or tv_suichuan set mode 2.
 */
package cn.sydazo.fanli.picker.ui;

import android.view.View;

import cn.sydazo.fanli.R;

class PicTypeClickListener
    implements android.view.View.OnClickListener
{
    final WtfhFragment fragment;

    PicTypeClickListener(WtfhFragment fragment)
    {
        this.fragment = fragment;
    }

    public void onClick(View v)
    {
        // Any other view id is ignored, so one instance can be attached to all four views.
        switch (v.getId())
        {
        case R.id.iv_weight:
        case R.id.et_goodweight:
            this.fragment.setWeightMode(1);
            break;
        case R.id.iv_sc:
        case R.id.tv_suichuan:
            this.fragment.setWeightMode(2);
            break;
        }
    }




}
