/*
 * Small replacement for the afinal library's FinalDb (not served by any registry): create()
 * opens, or makes, the app's SQLite database of that name.
 */
package net.tsz.afinal;

import android.content.Context;

public class FinalDb {

	public static FinalDb create(Context context, String dbName) {
		// The database handle is dropped here, while afinal's FinalDb keeps it for its ORM calls.
		context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		return new FinalDb();
	}
}
