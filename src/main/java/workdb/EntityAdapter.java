/*
 * Writes WorkEntity rows straight through Room's open helper, bypassing DAOs.
 */
package workdb;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

/** Inserts rows into a Room database, replacing rows with the same key. */
public final class EntityAdapter {
    public final RoomDatabase database;
    public final int kind;

    public EntityAdapter(RoomDatabase database, int kind) {
        this.database = database;
        this.kind = kind;
    }

    public void insert(WorkEntity entity) {
        // Opens the writable database on demand; the returned row id is discarded, and kind plays
        // no part in the insert.
        this.database.getOpenHelper().getWritableDatabase().insert(entity.table, SQLiteDatabase.CONFLICT_REPLACE, entity.values);
    }
}
