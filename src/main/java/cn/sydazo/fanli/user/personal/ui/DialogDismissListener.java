/*
 * Closes the dialog whenever any of its buttons is pressed.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
		DialogDismissListener(UserDetailActivity userDetailActivity) {
			this.userDetailActivity = userDetailActivity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The which argument is ignored, so every button has the same effect.
			dialog.dismiss();
		}

	final UserDetailActivity userDetailActivity;
}
