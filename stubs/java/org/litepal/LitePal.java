/*
 * Stand-in for LitePal (org.litepal, an Android ORM; not served by any package registry). Only
 * what this app uses: initialize(Context), LitePalSupport.save() and findLast(Class, column,
 * value). Rows are really stored in SQLite, in the database file "litepal.db" in the app's
 * database folder; each model class has a table named after it with an autoincrement id and one
 * TEXT column per declared non-static String/int/long/boolean field.
 */
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LitePal {

    private static final String DB_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteDatabase sDatabase;

    private LitePal() {
    }

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
            sDatabase = null;
        }
        sContext = context.getApplicationContext();
    }

    /** The open database; initialize(Context) must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    /**
     * The newest saved row of modelClass whose column equals value, as a new instance, or null.
     * column must be one of the class's stored fields.
     */
    public static <T> T findLast(Class<T> modelClass, String column, String value) {
        List<Field> fields = columns(modelClass);
        SQLiteDatabase db = getDatabase();
        String table = modelClass.getSimpleName();
        Cursor exists = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (!exists.moveToFirst()) {
                return null;
            }
        } finally {
            exists.close();
        }
        String where = value == null ? quote(column) + " IS NULL" : quote(column) + " = ?";
        Cursor c = db.query(quote(table), null, where, value == null ? null : new String[]{value}, null, null, "id DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T row = ctor.newInstance();
            for (Field f : fields) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                String text = c.getString(i);
                Class<?> type = f.getType();
                if (type == String.class) {
                    f.set(row, text);
                } else if (type == int.class) {
                    f.setInt(row, Integer.parseInt(text));
                } else if (type == long.class) {
                    f.setLong(row, Long.parseLong(text));
                } else {
                    f.setBoolean(row, Boolean.parseBoolean(text));
                }
            }
            return row;
        } catch (ReflectiveOperationException e) {
            Log.d("px", "LitePal.findLast:" + e);
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Stand-in internal, shared with LitePalSupport: the stored fields of a model class (declared,
     * non-static, non-transient String/int/long/boolean, other than "id"), by name, accessible.
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            int mod = f.getModifiers();
            Class<?> type = f.getType();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || "id".equalsIgnoreCase(f.getName())) {
                continue;
            }
            if (type == String.class || type == int.class || type == long.class || type == boolean.class) {
                f.setAccessible(true);
                result.add(f);
            }
        }
        result.sort(Comparator.comparing(Field::getName));
        return result;
    }

    /** Stand-in internal: an SQL identifier in double quotes (names come from Java identifiers). */
    public static String quote(String name) {
        return "\"" + name + "\"";
    }
}
