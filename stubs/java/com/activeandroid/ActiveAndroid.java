// Small working replacement for ActiveAndroid (not served by the registries here): opens the
// app's SQLite database through android.database.sqlite.SQLiteOpenHelper, creates a table for
// every model class from its @Table and @Column annotations, and hands out the open database and
// its transactions.

package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {

	static final String DATABASE_NAME = "Application.db";
	static final int DATABASE_VERSION = 1;

	private static DatabaseHelper sDatabaseHelper;

	private ActiveAndroid() {
	}

	/**
	 * A second call closes and replaces the database and the table mappings, while ActiveAndroid
	 * itself ignores an initialize made after it is initialized.
	 */
	public static synchronized void initialize(Configuration configuration) {
		// A new initialize (a new application object, as in each Robolectric test) replaces the
		// database opened before.
		dispose();
		for (Class<? extends Model> modelClass : configuration.mModelClasses) {
			TableInfo.get(modelClass);
		}
		sDatabaseHelper = new DatabaseHelper(configuration.mContext);
		// Opening now creates the database file and the tables of the registered models.
		sDatabaseHelper.getWritableDatabase();
	}

	public static synchronized void dispose() {
		if (sDatabaseHelper != null) {
			sDatabaseHelper.close();
			sDatabaseHelper = null;
		}
		TableInfo.clear();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (sDatabaseHelper == null) {
			throw new IllegalStateException("ActiveAndroid.initialize has not been called");
		}
		return sDatabaseHelper.getWritableDatabase();
	}

	public static void beginTransaction() {
		getDatabase().beginTransaction();
	}

	public static void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	public static void endTransaction() {
		getDatabase().endTransaction();
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are made in onOpen, which also runs after onCreate.
		}

		/**
		 * Empty, so a version change alters no table, while ActiveAndroid itself runs the app's
		 * migration scripts on upgrade.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
			for (TableInfo tableInfo : TableInfo.all()) {
				tableInfo.createTable(db);
			}
		}
	}
}
