// Small working replacement for ActiveAndroid (not served by the registries here): marks a Model
// field as a column of its table and names the column.

package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/**
	 * Only a name here, while ActiveAndroid's Column also declares constraints such as notNull and
	 * unique.
	 */
	String name();
}
