/*
 * Exercises MessageDialog's two ways of showing on a FragmentActivity. tryShowDialog returns false
 * when the activity cannot take a fragment yet. In that case showDialogSafely returns true and
 * shows the dialog once the activity is created. A tag holds at most one live dialog: a second one
 * of the same tag is added only when forced, and a dismissed one frees the tag.
 */
package net.melmeza.melmeza.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.ui.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's message dialogs: shown once per tag, replaced only when asked, shown later when the
 * screen is not ready yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GaugesDialogTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        this.activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.init(this.activity);
    }

    /**
     * Pending transactions run first because a show commits asynchronously; without this,
     * findFragmentByTag would miss a dialog just shown.
     */
    private MessageDialog shown(String tag) {
        this.activity.getSupportFragmentManager().executePendingTransactions();
        return (MessageDialog) this.activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void messageDialogShowsTheMessage() {
        MessageDialog.showMessage(this.activity, "Connection lost");
        // showMessage uses the class name as its tag.
        MessageDialog dialog = shown(MessageDialog.class.getName());

        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.requireDialog();
        assertTrue(alert.isShowing());
        TextView message = alert.findViewById(android.R.id.message);
        assertEquals("Connection lost", message.getText().toString());
    }

    @Test
    public void secondDialogOfATagWaitsUnlessForced() {
        MessageDialog first = new MessageDialog();
        first.setArguments(new Bundle());
        assertTrue(first.showDialogSafely(this.activity, "tag", false));
        assertSame(first, shown("tag"));

        // A live dialog of the tag stays and the new one is not added.
        MessageDialog second = new MessageDialog();
        second.setArguments(new Bundle());
        // Returns true even though the second dialog is not added while the first of the tag is
        // live.
        assertTrue(second.tryShowDialog(this.activity, "tag", false));
        assertSame(first, shown("tag"));

        // Forced, the new one takes the place of the old.
        assertTrue(second.tryShowDialog(this.activity, "tag", true));
        assertSame(second, shown("tag"));

        // A dismissed dialog no longer blocks its tag.
        second.dismiss();
        MessageDialog third = new MessageDialog();
        third.setArguments(new Bundle());
        assertTrue(third.tryShowDialog(this.activity, "tag", false));
        assertSame(third, shown("tag"));
    }

    @Test
    public void dialogWaitsForTheScreenToBeCreated() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        FragmentActivity early = controller.get();
        MessageDialog dialog = new MessageDialog();
        dialog.setArguments(new Bundle());

        // The activity is built but not yet created, so the direct path refuses; the safe path
        // accepts and defers instead.
        assertFalse(dialog.tryShowDialog(early, "later", false));
        assertTrue(dialog.showDialogSafely(early, "later", false));
        ShadowLooper.idleMainLooper();
        // Idling before setup checks that a deferred show which runs while the activity is still
        // uncreated does not lose the dialog.
        controller.setup();
        early.getSupportFragmentManager().executePendingTransactions();

        assertSame(dialog, early.getSupportFragmentManager().findFragmentByTag("later"));
        assertNotSame(null, dialog.getDialog());
    }
}
