// Small working replacement for ActiveAndroid (not served by the registries here): the start of a
// DELETE, new Delete().from(Model.class).where(..).execute().

package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public Delete() {
	}

	public <T extends Model> From<T> from(Class<T> table) {
		return new From<T>(table, true);
	}
}
