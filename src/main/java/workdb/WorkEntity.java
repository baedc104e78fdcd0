/*
 * Table name and column values, passed unchanged to EntityAdapter.insert.
 */
package workdb;

import android.content.ContentValues;

/** A row to insert: its table and column values. */
public final class WorkEntity {
    public final String table;
    public final ContentValues values;

    public WorkEntity(String table, ContentValues values) {
        this.table = table;
        this.values = values;
    }
}
