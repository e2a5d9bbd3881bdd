/*
 * Wraps a cancellable ProgressDialog. Each show builds a fresh dialog with the given message, and
 * dismiss closes the last one shown, so show must run before dismiss.
 */
package com.android.util;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    private Context context;
    private ProgressDialog dialog;
    public MyProgressDialog(Context context){
        this.context=context;
       
    }
    
    public void show(String msg){
        dialog=new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.show();
    }
    public void dismiss(){
        dialog.dismiss();
    }
}
