// Small working replacement for ActiveAndroid (not served by the registries here): the mapping of
// one model class to its table, read from @Table and @Column, with the column types for the field
// types the models use and the conversion of a field to a column value and back.

package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

	/** The implicit primary key column of every table. */
	public static final String ID_NAME = "id";

	private static final Map<Class<?>, TableInfo> sTableInfos = new LinkedHashMap<Class<?>, TableInfo>();

	private final Class<? extends Model> mType;
	private final String mTableName;
	private final Map<String, Field> mColumns = new LinkedHashMap<String, Field>();
	private boolean mTableCreated;

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		Table table = type.getAnnotation(Table.class);
		mTableName = table != null ? table.name() : type.getSimpleName();
		List<Class<?>> hierarchy = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			hierarchy.add(0, c);
		}
		for (Class<?> c : hierarchy) {
			for (Field field : c.getDeclaredFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null && !Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					mColumns.put(column.name(), field);
				}
			}
		}
	}

	/** The mapping of a model class; a class not registered through Configuration is added on first use. */
	public static TableInfo get(Class<? extends Model> type) {
		synchronized (sTableInfos) {
			TableInfo tableInfo = sTableInfos.get(type);
			if (tableInfo == null) {
				tableInfo = new TableInfo(type);
				sTableInfos.put(type, tableInfo);
			}
			return tableInfo;
		}
	}

	static List<TableInfo> all() {
		synchronized (sTableInfos) {
			return new ArrayList<TableInfo>(sTableInfos.values());
		}
	}

	static void clear() {
		synchronized (sTableInfos) {
			sTableInfos.clear();
		}
	}

	public String getTableName() {
		return mTableName;
	}

	/** The open database, with this model's table in it. */
	public SQLiteDatabase getDatabase() {
		// Here the table is made on first use, even in a database that already exists, while
		// ActiveAndroid itself creates tables only when the database is created or upgraded.
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		createTable(db);
		return db;
	}

	synchronized void createTable(SQLiteDatabase db) {
		if (mTableCreated) {
			return;
		}
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(quote(mTableName)).append(" (")
				.append(quote(ID_NAME)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
			sql.append(", ").append(quote(entry.getKey())).append(' ').append(sqlType(entry.getValue().getType()));
		}
		sql.append(")");
		db.execSQL(sql.toString());
		mTableCreated = true;
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class || type == char.class || type == Character.class) {
			return "TEXT";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		// int, long, short, byte, boolean and their boxes, and dates (milliseconds since the epoch)
		return "INTEGER";
	}

	/** The column values of a model, for insert and update. */
	ContentValues toContentValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
				String name = entry.getKey();
				Object value = entry.getValue().get(model);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof String) {
					values.put(name, (String) value);
				} else if (value instanceof Character) {
					values.put(name, value.toString());
				} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
					values.put(name, ((Number) value).intValue());
				} else if (value instanceof Long) {
					values.put(name, (Long) value);
				} else if (value instanceof Double || value instanceof Float) {
					values.put(name, ((Number) value).doubleValue());
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof java.util.Date) {
					values.put(name, ((java.util.Date) value).getTime());
				} else if (value instanceof byte[]) {
					values.put(name, (byte[]) value);
				} else {
					// Any other type, a Model field included, is stored as its toString() text,
					// and load leaves such a field unset. ActiveAndroid itself stores a Model
					// field as the related row's id and loads that row back into it.
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/** A new instance of this model holding the cursor's current row. */
	<T extends Model> T load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			// Every load makes a new instance, while ActiveAndroid itself first looks the row's id
			// up in its cache of loaded models and reuses that instance.
			Model model = constructor.newInstance();
			int idIndex = cursor.getColumnIndex(ID_NAME);
			if (idIndex >= 0 && !cursor.isNull(idIndex)) {
				model.setId(cursor.getLong(idIndex));
			}
			for (Map.Entry<String, Field> entry : mColumns.entrySet()) {
				int index = cursor.getColumnIndex(entry.getKey());
				if (index < 0) {
					continue;
				}
				Field field = entry.getValue();
				Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive()) {
						field.set(model, null);
					}
				} else if (type == String.class) {
					field.set(model, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (type == short.class || type == Short.class) {
					field.set(model, cursor.getShort(index));
				} else if (type == byte.class || type == Byte.class) {
					field.set(model, (byte) cursor.getInt(index));
				} else if (type == double.class || type == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				} else if (type == char.class || type == Character.class) {
					String s = cursor.getString(index);
					if (s.length() > 0) {
						field.set(model, s.charAt(0));
					}
				} else if (type == java.sql.Timestamp.class) {
					field.set(model, new java.sql.Timestamp(cursor.getLong(index)));
				} else if (type == java.sql.Date.class) {
					field.set(model, new java.sql.Date(cursor.getLong(index)));
				} else if (type == java.util.Date.class) {
					field.set(model, new java.util.Date(cursor.getLong(index)));
				} else if (type == byte[].class) {
					field.set(model, cursor.getBlob(index));
				}
			}
			@SuppressWarnings("unchecked")
			T result = (T) model;
			return result;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/** Query arguments as the strings SQLite binds; booleans as 1/0 and dates as milliseconds. */
	public static String[] toArguments(Object[] args) {
		if (args == null || args.length == 0) {
			return null;
		}
		String[] arguments = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			if (arg instanceof Boolean) {
				arguments[i] = ((Boolean) arg) ? "1" : "0";
			} else if (arg instanceof java.util.Date) {
				arguments[i] = String.valueOf(((java.util.Date) arg).getTime());
			} else {
				arguments[i] = arg.toString();
			}
		}
		return arguments;
	}

	/** The rows of a query on this table as model instances. */
	public <T extends Model> List<T> loadAll(Cursor cursor) {
		List<T> models = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				T model = load(cursor);
				models.add(model);
			}
		} finally {
			cursor.close();
		}
		return models;
	}
}
