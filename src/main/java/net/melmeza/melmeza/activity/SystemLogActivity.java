/*
 * Shows the shared log recorder's entries in a vertical list and lets the user clear them, pause
 * recording, or mail them as plain text. initialize builds the adapter over LogRecorder.INSTANCE
 * and registers this activity as the recorder's listener. onCreateOptionsMenu keeps the menu in a
 * field, which dispatchTouchEvent needs so it can unhide the share entry after ten touch-downs.
 * The pause toggle is applied to the recorder and also stored through LogPreferences.
 */
package net.melmeza.melmeza.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;

import G0.k_2;
import Q.N_2;
import adapter.LogAdapter;
import device.DeviceInfo;
import g.I_2;
import logging.LogEntry;
import logging.LogListener;
import logging.LogRecorder;
import n.e1_2;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.LogPreferences;
import net.melmeza.melmeza.preferences.car.CarPreferences;
import subject.SubjectBuilder;
import ui.UiUtils;

/**
 * Activity for displaying the system log.
 */
public class SystemLogActivity extends BaseActivity implements LogListener {

    /** The adapter that provides the log entries. */
    public LogAdapter adapter;

    /** The menu shown by the activity. */
    public Menu menu;

    /** The number of touches. */
    public int touchCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_logs;
    }

    /**
     * {@inheritDoc}
     *
     * <p>Counts the touches. If this reaches ten, it shows a message
     * and reveals the share menu entry.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN events reach the increment, because of the short-circuit. The equality
        // test fires on the tenth press alone, since later presses make the count 11, 12 and so
        // on.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ++touchCount == 10) {
            UiUtils.showMessage(R.string.log_easteregg_main, true);
            // If ten presses arrive before the options menu has been created, the message still
            // shows but no item is changed.
            if (menu != null) {
                menu.findItem(R.id.menu_item_share).setVisible(true);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);

        final I_2 actionBar = h();
        if (actionBar != null) {
            final String title = getString(R.string.update_disabled_title);
            final e1_2 toolbarWrapper = (e1_2) actionBar.e;
            toolbarWrapper.g = true;
            final Toolbar toolbar = toolbarWrapper.a;
            toolbarWrapper.h = title;
            // the title is only shown when the title display option is set
            if ((toolbarWrapper.b & 8) != 0) {
                toolbar.setTitle(title);
                if (toolbarWrapper.g) {
                    N_2.n(toolbar.getRootView(), title);
                }
            }
        }

        final LogRecorder recorder = LogRecorder.INSTANCE;
        adapter = new LogAdapter(recorder, this);
        // The recorder holds the activity only through a weak reference, which by itself does not
        // keep the activity reachable after it is destroyed.
        recorder.listener = new WeakReference<>(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                LinearLayoutManager.VERTICAL);
        final RecyclerView recyclerView = findViewById(R.id.recycler_view_logs);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.g(new k_2(this,
                layoutManager.p));

        final LogScrollListener logScrollListener = new LogScrollListener(this);
        recyclerView.E.add(logScrollListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_logs, menu);
        // update pause menu entry
        menu.findItem(R.id.menu_item_log_pause).setChecked(LogRecorder.INSTANCE.pauseCount > 0);
        // set the visibility of share menu entry
        menu.findItem(R.id.menu_item_share).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.menu_item_clear) {
            // This clears the collection held by the shared recorder singleton, not a per-screen
            // copy.
            LogRecorder.INSTANCE.entries.clear();
            adapter.d();
            return true;
        } else if (id == R.id.menu_item_share) {
            final AbstractCollection<LogEntry> entries = LogRecorder.INSTANCE.entries;
            final String log;
            // Locking the collection while iterating keeps the text to a single pass over the
            // entries, provided writers lock the same object.
            synchronized (entries) {
                final StringBuilder builder = new StringBuilder();
                for (LogEntry entry : entries) {
                    builder.append(entry.time);
                    builder.append(": ");
                    builder.append(entry.message);
                    builder.append("\n");
                }
                log = builder.toString();
            }
            // Strips bold tags, so an entry "12:00: <b>Error</b> x" becomes "12:00: Error x". The
            // patterns contain no regex metacharacters, so they match literally.
            final String text = log
                    .replaceAll("<b>", "")
                    .replaceAll("</b>", "");

            String subject = String.format(getString(R.string.logs_subject),
                    DeviceInfo.describe(this, true));
            // The subject is the formatted device description, then a space and the value returned
            // by SubjectBuilder.
            subject += " " + (String) new SubjectBuilder(this, CarPreferences.NAME).get();

            // SENDTO with a bare mailto: URI limits the handlers to mail apps. The recipient comes
            // from the contact_email resource.
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse("mailto:"));
            sendIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] {getString(R.string.contact_email)});
            if (subject != null) {
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            if (text != null) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            }
            startActivity(Intent.createChooser(sendIntent, null));
            return true;
        } else if (id == R.id.menu_item_log_pause) {
            // The new state is the inverse of the current check mark. This branch does not return
            // true, so it also continues to the superclass handler.
            final boolean pause = !item.isChecked();
            item.setChecked(pause);
            LogRecorder.INSTANCE.setPaused(pause);
            new LogPreferences(this).setLogPaused(pause);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public String toString() {
        return "SystemLogActivity";
    }
}
