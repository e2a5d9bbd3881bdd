/*
 * Holds a FinalDb handle for the "sydazo" database; each construction replaces the single static
 * handle that getDb returns.
 */
package cn.sydazo.fanli.common.datasotre;

import android.content.Context;

import net.tsz.afinal.FinalDb;

public class CommonDao {
	private static FinalDb db;

	public CommonDao(Context context) {
		db = FinalDb.create(context, "sydazo");
	}

	public FinalDb getDb() {
		return db;
	}
}
