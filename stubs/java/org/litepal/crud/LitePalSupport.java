/*
 * Stand-in for LitePal's LitePalSupport (org.litepal.crud; LitePal is not served by any package
 * registry): the base class of a stored model. save() writes the subclass's fields as a new row of
 * its table in SQLite (see org.litepal.LitePal).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.List;

public class LitePalSupport {

    /**
     * Creates the table when missing and inserts this object as a new row; false when it could
     * not be stored.
     */
    public boolean save() {
        Class<?> modelClass = getClass();
        String table = LitePal.quote(modelClass.getSimpleName());
        List<Field> fields = LitePal.columns(modelClass);
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            ContentValues values = new ContentValues();
            for (Field f : fields) {
                create.append(", ").append(LitePal.quote(f.getName())).append(" TEXT");
                Object value = f.get(this);
                if (value == null) {
                    values.putNull(LitePal.quote(f.getName()));
                } else {
                    values.put(LitePal.quote(f.getName()), String.valueOf(value));
                }
            }
            db.execSQL(create.append(")").toString());
            // Every call inserts a new row, and the new id is not kept on the object. LitePal's
            // save() instead updates the row of an object it has already saved.
            return db.insert(table, "id", values) != -1;
        } catch (IllegalAccessException | RuntimeException e) {
            Log.d("px", "LitePalSupport.save:" + e);
            return false;
        }
    }
}
