/*
 * Gives RoomDatabase's thread check, query and transaction calls other names, each forwarding
 * unchanged. A transaction therefore still needs startTransaction, markSuccessful, then
 * finishTransaction, and it commits only when markSuccessful ran first.
 */
package sqlstore

import android.database.Cursor
import androidx.room.RoomDatabase

/** The Room database, under the name the merged helpers use; its calls under their names below. */
typealias StoreDatabase = RoomDatabase

fun StoreDatabase.checkThread() = assertNotMainThread()

fun StoreDatabase.runQuery(query: BoundQuery): Cursor = query(query)

fun StoreDatabase.startTransaction() = beginTransaction()

fun StoreDatabase.markSuccessful() = setTransactionSuccessful()

fun StoreDatabase.finishTransaction() = endTransaction()
