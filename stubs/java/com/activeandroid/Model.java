// Small working replacement for ActiveAndroid (not served by the registries here): the base of the
// app's table classes. A row's key is the implicit "id" column (INTEGER PRIMARY KEY AUTOINCREMENT);
// save() inserts a new row or updates the row with this id, delete() removes it.

package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	private Long mId = null;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	final void setId(long id) {
		mId = id;
	}

	public final Long save() {
		TableInfo tableInfo = TableInfo.get(getClass());
		SQLiteDatabase db = tableInfo.getDatabase();
		ContentValues values = tableInfo.toContentValues(this);
		if (mId == null) {
			mId = db.insertOrThrow(tableInfo.getTableName(), null, values);
		} else {
			values.put(TableInfo.ID_NAME, mId);
			// A replace also puts back a row deleted meanwhile, while ActiveAndroid itself runs an
			// update by id, which then changes nothing.
			db.replaceOrThrow(tableInfo.getTableName(), null, values);
		}
		return mId;
	}

	public final void delete() {
		if (mId == null) {
			return;
		}
		TableInfo tableInfo = TableInfo.get(getClass());
		tableInfo.getDatabase().delete(tableInfo.getTableName(), TableInfo.ID_NAME + " = ?", new String[] { String.valueOf(mId) });
		mId = null;
	}
}
