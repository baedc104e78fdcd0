/*
 * Shows the shared Logger2 buffer in a RecyclerView. Menu actions clear it, toggle verbose logging
 * (also persisted as a setting) and, once unlocked by ten taps, send the buffer by e-mail. The
 * activity registers itself with the logger through a weak reference and passes itself to the
 * adapter as its UI-thread executor.
 */
package net.melmeza.melmeza.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.AbstractCollection;

import androidx.recyclerview.widget.DividerItemDecoration;
import app.display.GaugeLayoutHelper;
import app.log.LogEntry;
import app.log.Logger2;
import app.log.MultiAdapter;
import app.log.UiThreadExecutor;
import app.main.AdapterType;
import app.profile.ProfileStringPrefWithIcon;
import app.ui.util.UiUtils;
import net.melmeza.melmeza.R;
import net.melmeza.melmeza.preferences.DefaultOffSwitchSetting;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public class LogActivity extends CrashReportingActivity implements UiThreadExecutor {

    public MultiAdapter logAdapter;
    /**
     * Counts ACTION_DOWN events for the activity's lifetime. Only the exact tenth one triggers the
     * unlock; later taps add nothing.
     */
    public int tapCount;
    /**
     * Kept from onCreateOptionsMenu so the tap counter can reveal the mail item. If the tenth tap
     * comes while this is still null, the toast shows but the item stays hidden.
     */
    public Menu optionsMenu;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {

        // Counting happens before normal dispatch, and every event is still passed on, so taps
        // keep reaching the views.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {

            // the tenth tap unlocks the log mail action
            if (++tapCount == 10) {
                UiUtils.toastResource(R.string.text_dev_mode_on, true);

                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.menu_log_mail).setVisible(true);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void setupViews() {
        var ab = getSupportActionBar();

        if (ab != null) {
            String title = getString(R.string.title_log);
            ab.setTitle(title);

            ab.setDisplayHomeAsUpEnabled(true);
        }

        var logger = Logger2.instance;
        logAdapter = new MultiAdapter(logger, this);
        // A weak reference, so the logger does not keep the activity alive.
        logger.listenerRef = new WeakReference<>(this);
        var lm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        var rview = (RecyclerView) findViewById(R.id.log_list);
        rview.setLayoutManager(lm);
        rview.setAdapter(logAdapter);
        rview.addItemDecoration(new DividerItemDecoration(this, lm.getOrientation()));
        var listener = new LogTouchListener(this);
        rview.addOnItemTouchListener(listener);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.log;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_log, menu);
        // The debug item is checked when the logger's verbose level is above zero.
        menu.findItem(R.id.menu_log_debug_mode).setChecked(Logger2.instance.verbose > 0);
        // The mail item starts hidden each time the menu is created.
        menu.findItem(R.id.menu_log_mail).setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_log_delete) {
            // Clears the shared buffer itself, then redraws the whole list.
            Logger2.instance.buffer.clear();
            logAdapter.notifyDataSetChanged();
            return true;
        }

        if (id == R.id.menu_log_mail) {
            String message, subject;
            AbstractCollection buffer = Logger2.instance.buffer;

            // The buffer is locked while it is iterated so entries are read as one consistent
            // pass, one "timestamp: message" line per entry.
            synchronized (buffer) {
                var stringBuilder = new StringBuilder();

                for (LogEntry s : (AbstractCollection<LogEntry>) buffer) {
                    stringBuilder.append(s.timestamp)
                            .append(": ")
                            .append(s.message)
                            .append("\n");
                }

                message = stringBuilder.toString();
            }

            // Bold tags are stripped so the mail body is plain text.
            message = message.replaceAll("<b>", "").replaceAll("</b>", "");
            var adapterType = AdapterType.HOBD;
            // The subject is the localized mail title formatted with the current date and time,
            // followed by a space and the current car profile's preference value.
            subject = String.format(getString(R.string.menu_log_mail_title), GaugeLayoutHelper.formatDateTime(this, true));
            var profilePref = new ProfileStringPrefWithIcon(this, CarProfileManager.profileId);
            subject += " " + (String) profilePref.getValue();
            var em = new Intent(Intent.ACTION_SENDTO);
            // A mailto: URI with ACTION_SENDTO limits the chooser to e-mail apps.
            em.setData(Uri.parse("mailto:"));
            em.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address)});

            if (subject != null) {
                em.putExtra(Intent.EXTRA_SUBJECT, subject);
            }

            if (message != null) {
                em.putExtra(Intent.EXTRA_TEXT, message);
            }

            startActivity(Intent.createChooser(em, null));
            return true;
        }

        if (id == R.id.menu_log_debug_mode) {
            // The checked state is flipped by hand, because checkable menu items do not toggle
            // themselves. The new state goes to the logger and is persisted, and unlike the other
            // items this one then falls through to super.
            boolean verboseMode = item.isChecked();
            verboseMode = !verboseMode;
            item.setChecked(verboseMode);
            Logger2.instance.setVerbose(verboseMode);
            new DefaultOffSwitchSetting(this).trySetValue(verboseMode);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final String toString() {
        return "LogActivity";
    }
}
