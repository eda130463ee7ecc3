// Small working replacement for ActiveAndroid (not served by the registries here): a query on one
// model's table. The where clause is SQL with "?" placeholders whose values are bound as
// parameters; execute() runs it and returns the rows as model instances (a delete returns none).

package com.activeandroid.query;

import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From<T extends Model> {

	private final Class<T> mType;
	private final boolean mIsDelete;
	private String mWhere;
	private final List<Object> mArguments = new ArrayList<Object>();
	private String mOrderBy;

	From(Class<T> type, boolean isDelete) {
		mType = type;
		mIsDelete = isDelete;
	}

	public From<T> where(String clause, Object... args) {
		// A second where() is joined to the first with AND.
		mWhere = mWhere == null ? clause : "(" + mWhere + ") AND (" + clause + ")";
		mArguments.addAll(Arrays.asList(args));
		return this;
	}

	public From<T> orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	public List<T> execute() {
		return run(null);
	}

	public T executeSingle() {
		List<T> models = run("1");
		return models.isEmpty() ? null : models.get(0);
	}

	private List<T> run(String limit) {
		TableInfo tableInfo = TableInfo.get(mType);
		SQLiteDatabase db = tableInfo.getDatabase();
		String[] arguments = TableInfo.toArguments(mArguments.toArray());
		if (mIsDelete) {
			db.delete(tableInfo.getTableName(), mWhere, arguments);
			// Gives an empty list, while ActiveAndroid's execute returns null for a delete.
			return new ArrayList<T>();
		}
		return tableInfo.loadAll(db.query(tableInfo.getTableName(), null, mWhere, arguments, null, null, mOrderBy, limit));
	}
}
