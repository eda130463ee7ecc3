// Small working replacement for ActiveAndroid (not served by the registries here): the start of a
// SELECT query, new Select().from(Model.class).where(..).orderBy(..).execute() / executeSingle().

package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	/**
	 * Only this form here, while ActiveAndroid's Select also takes column names. Queries here
	 * always read every column.
	 */
	public Select() {
	}

	public <T extends Model> From<T> from(Class<T> table) {
		return new From<T>(table, false);
	}
}
