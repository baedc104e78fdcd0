/*
 * Runs one deferred action chosen by the type code passed with its target. The actions are: remove
 * a tagged view from its parent, fade a scrollbar out, call into a staggered grid layout manager,
 * click a view held by a text input layout, or refresh storage invalidation. The target is cast to
 * the type its branch expects, so callers must pair type and target. Any type other than 0 to 3
 * treats the target as a StorageImpl.
 */
package net.melmeza.melmeza.gui;

import android.animation.ValueAnimator;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import connectivity.GestureCallbacks;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import scroll.ScrollbarFader;

import sqlite.SqliteDatabaseWrapper;

import storage.StorageDatabase;
import storage.StorageImpl;
import storage.StorageObserver;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                View view = (View) this.target;
                // The view is removed only while its tag is still this runnable, so retagging the
                // view first cancels the removal. A view with no ViewGroup parent is left alone.
                if (view.getTag() == this) {
                    ViewParent parent = view.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(view);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ScrollbarFader fader = (ScrollbarFader) this.target;
                int i = fader.animationState;
                ValueAnimator valueAnimator = fader.animator;
                // Only states 1 and 2 start a fade, and any other state leaves the animator
                // untouched. In state 1 the running animation is cancelled first, so the new one
                // starts from the current value.
                if (!(i == 1 || i == 2)) {
                    return;
                }
                if (i == 1) {
                    valueAnimator.cancel();
                }
                fader.animationState = 3;
                // State 3 marks the fade-out, which runs from the current animated value to 0 over
                // 500 ms, for example from 0.8 down to 0.
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            case 2:
                ((StaggeredGridLayoutManager) this.target).B0();
                return;
            case 3:
                View editIcon = ((TextInputLayout) this.target).c.r;

                editIcon.performClick();

                // Jumping the drawables to their current state shows the clicked state without a
                // transition animation.
                editIcon.jumpDrawablesToCurrentState();
                return;
            default:
                StorageImpl storage = (StorageImpl) this.target;

                // Collect the invalidated table ids under the read lock, then notify the observers.
                Lock readLock = storage.database.readWriteLock.readLock();
                HashSet<Integer> invalidationSet = null;
                try {
                    readLock.lock();
                    // The refresh runs only when storage is ready, no transaction is open, and
                    // this run is the one that flips refreshPending from true to false, so a
                    // concurrent run sees false and skips. If a later query throws, the flag stays
                    // cleared and invalidationSet stays null.
                    if (storage.isReady() && storage.refreshPending.compareAndSet(true, false) && !((SQLiteDatabase) storage.database.helper.getDatabase().delegate).inTransaction()) {
                        StorageDatabase database = storage.database;
                        // With useTransactions, the read and the reset in readInvalidatedTables
                        // commit together.
                        if (database.useTransactions) {
                            SqliteDatabaseWrapper writableDatabase = database.helper.getDatabase();
                            writableDatabase.beginTransaction();
                            try {
                                invalidationSet = readInvalidatedTables();
                                writableDatabase.setTransactionSuccessful();
                            } finally {
                                writableDatabase.endTransaction();
                            }
                        } else {
                            invalidationSet = readInvalidatedTables();
                        }
                    }
                } catch (IllegalStateException | SQLiteException e) {
                    // Refresh failures are ignored.
                } finally {
                    readLock.unlock();
                }

                // A null set, from a skipped or failed refresh, or an empty set means the
                // observers are not visited.
                if (!(invalidationSet == null || invalidationSet.isEmpty())) {
                    synchronized (storage.observers) {
                        for (Object entry : storage.observers) {
                            ((StorageObserver) ((Map.Entry) entry).getValue()).getClass();
                            throw null;
                        }
                    }
                }
                return;
        }
    }

    /**
     * Adds column 0 of every log row with invalidated = 1 to a set, so duplicate ids collapse. The
     * cursor is closed both on a normal finish and on any throw. resetStatement runs only when at
     * least one id was found.
     */
    public HashSet readInvalidatedTables() {
        HashSet<Integer> invalidationSet = new HashSet<>();
        Cursor query = ((StorageImpl) this.target).database.query(new GestureCallbacks("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 0));
        while (true) {
            try {
                if (!query.moveToNext()) {
                    break;
                }
                invalidationSet.add(Integer.valueOf(query.getInt(0)));
            } catch (Throwable e) {
                query.close();
                throw e;
            }
        }
        query.close();
        if (!invalidationSet.isEmpty()) {
            ((StorageImpl) this.target).resetStatement.executeUpdate();
        }
        return invalidationSet;
    }
}
