/*
 * Stand-in for LitePal (org.litepal, an Android ORM; not served by any package registry). Only
 * what this app uses: initialize(Context), LitePalSupport.save() and where(...).findLast(Class).
 * Rows are really stored in SQLite, in the database file "litepal.db" in the app's database
 * folder; each model class has a table named after it with an autoincrement id and one TEXT
 * column per declared non-static String/int/long/boolean field.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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
            // Opens the file as it is, with no litepal.xml schema and no version upgrade. A table
            // appears only when save() first runs for its class.
            sDatabase = sContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return sDatabase;
    }

    /**
     * A query whose conditions are a WHERE clause with "?" placeholders, then one value for each
     * placeholder, bound as parameters.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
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
