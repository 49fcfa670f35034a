/*
 * Stand-in for LitePal's FluentQuery (org.litepal; LitePal is not served by any package
 * registry): the query that LitePal.where(...) starts. findLast reads the newest matching row from
 * SQLite (see org.litepal.LitePal).
 */
package org.litepal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    /** The WHERE clause, then the values of its placeholders. */
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The newest saved row of modelClass that meets the conditions, as a new instance, or null. */
    public <T> T findLast(Class<T> modelClass) {
        List<Field> fields = LitePal.columns(modelClass);
        SQLiteDatabase db = LitePal.getDatabase();
        String table = modelClass.getSimpleName();
        // Models never saved have no table in this stub, so the answer is null. LitePal creates
        // its mapped tables when it opens the database.
        Cursor exists = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            if (!exists.moveToFirst()) {
                return null;
            }
        } finally {
            exists.close();
        }
        String where = conditions.length == 0 ? null : conditions[0];
        String[] args = conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        Cursor c = db.query(LitePal.quote(table), null, where, args, null, null, "id DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T row = ctor.newInstance();
            // Only String, int, long and boolean fields are read back. The id is not set on the
            // object the way LitePal sets it.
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
            Log.d("px", "FluentQuery.findLast:" + e);
            return null;
        } finally {
            c.close();
        }
    }
}
