/*
 * Holds one SQL string and its arguments for Room's SupportSQLiteQuery. Callers bind with
 * positions that start at 1, and each argument is stored one slot lower. bindTo then replays every
 * slot onto the program, as a null or a string, in position order.
 */
package sqlstore;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/** A SQL query with its bound arguments (positions start at 1). */
public final class BoundQuery implements SupportSQLiteQuery {
    public final String sql;
    public final Object[] args;

    private BoundQuery(String sql, int argCount) {
        this.sql = sql;
        // argCount fixes the array length, and every slot starts null, so a position that is never
        // bound reaches the program as a null binding.
        this.args = new Object[argCount];
    }

    public static BoundQuery obtain(int argCount, String sql) {
        return new BoundQuery(sql, argCount);
    }

    public void bindNull(int index) {
        // Position 1 lands in args[0]. Position 0 or a position above argCount throws
        // ArrayIndexOutOfBoundsException.
        this.args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        this.args[index - 1] = value;
    }

    /** Nothing is pooled, so there is nothing to give back. */
    public void recycle() {
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public int getArgCount() {
        return this.args.length;
    }

    @Override
    public void bindTo(SupportSQLiteProgram program) {
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i] == null) {
                program.bindNull(i + 1);
            } else {
                // The bind methods only ever store strings or null, so this cast holds for values
                // set through them.
                program.bindString(i + 1, (String) this.args[i]);
            }
        }
    }
}
