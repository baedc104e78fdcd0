/*
 * Acts as the device's system around the app within a single Robolectric test. start follows the
 * launcher intent through up to five activities, building each one. After each, settle runs the
 * looper, delivers started services and returns the next activity intent. bindMainService replaces
 * Robolectric's instrumentation lists so that binds do not count as starts. It also makes a
 * self-stopped MainService get destroyed and later recreated; running holds the current service
 * and the idle handler stopper watches it. print, walk and printDialogs write the visible views
 * and open dialogs to standard output, and save draws the decor view into a PNG.
 */
package net.melmeza.melmeza.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.melmeza.melmeza.R;
import app.monitors.MonitorManager;
import app.permission.PermissionRequestFragment;
import app.service.ServiceConnectionHandler;
import net.melmeza.melmeza.activity.FirstLaunchActivity;
import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.system.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's host here, in the place of a device: Robolectric builds the app (MelmezaApp from
 * the manifest), this class launches the launcher intent as a home screen would, does the system's
 * part for each activity and service that the program starts or binds, runs the main looper, then
 * prints the screen it reaches. With no Bluetooth here, it then plays the user who declines
 * Bluetooth twice, prints the screen with the demo controls that the code shows then, and saves a
 * picture of it to target/main-screen.png.
 * With -Dadapter=HOBD (or HONDATA, HTS$ECTUNE) it plays a phone with Bluetooth on and a paired
 * adapter of that type stored for the car (AdapterHost), answered by the stand-in adapter: it prints
 * the main screen once values arrive, then what the program shows next.
 * Run it with: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w732dp-h412dp-land-xhdpi", shadows = PairedAdapterShadow.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The AdapterHost is built before the service is bound, so its resets and stored settings
        // are in place when MainService is created. With no option, adapter stays null and the run
        // takes the no-Bluetooth path below.
        AdapterHost adapter = AdapterHost.option() == null ? null : new AdapterHost(app, AdapterHost.option());
        ServiceController<MainService> service = bindMainService(app);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // At most five hops, so a chain of screens that keep starting others cannot loop forever.
        for (int i = 0; intent != null && i < 5; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // As the system does, an activity that finishes in onCreate is not started.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            if (!controller.get().isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                // activity keeps the last screen that stayed open; a finishing one is not
                // recorded, but the intent it started is still followed.
                activity = controller.get();
            }
            // settle returns the next activity the program started, or null, which ends the loop.
            intent = settle(app, service);
            if (intent == null && activity instanceof FirstLaunchActivity) {
                // A first run shows the welcome screen: its button unlocks after 20 s, then the
                // user taps it.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
                print(activity);
                activity.findViewById(R.id.btn_finish).performClick();
                intent = settle(app, service);
            }
        }
        print(activity);
        if (adapter != null && activity instanceof MainActivity) {
            adapter.run((MainActivity) activity, service);
        } else if (activity instanceof MainActivity) {
            // There is no Bluetooth here. The user lets the app ask for it (OK on its explanation)
            // and the system's prompt is refused; the user asks again from the drawer header, as
            // the screen offers, and is refused again. The code then shows its demo controls.
            refuseBluetooth(activity);
            settle(app, service);
            ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
            settle(app, service);
            refuseBluetooth(activity);
            settle(app, service);
            System.out.println("After Bluetooth was refused twice:");
            print(activity);
        }
        // The picture is saved on both paths, of the last screen reached.
        save(activity, new File("target", "main-screen.png"));
    }

    /**
     * Taps OK on the newest explanation that the app shows before it asks for a permission, then
     * refuses the system's prompt that follows, as the system does when the user declines.
     */
    public static void refuseBluetooth(Activity activity) {
        // Keeps the last showing rationale found, so when several are showing the last in fragment
        // order wins.
        DialogFragment explanation = null;
        for (Fragment request : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // getChildFragmentManager throws for a fragment with no host, so detached fragments
            // are walked as if they had no children.
            for (Fragment child : request.getHost() == null ? new ArrayList<Fragment>() : request.getChildFragmentManager().getFragments()) {
                if (child instanceof PermissionRequestFragment.PermissionRationaleDialog
                        && ((DialogFragment) child).getDialog() != null && ((DialogFragment) child).getDialog().isShowing()) {
                    explanation = (DialogFragment) child;
                }
            }
        }
        if (explanation == null) {
            // No explanation showing means the app did not ask, so there is nothing to refuse.
            return;
        }
        ((AlertDialog) explanation.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work post the permission request before the for-result intents
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked;
        // Every pending for-result intent is consumed; any that are not permission requests are
        // dropped unanswered.
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.intent.getAction())) {
                String[] names = asked.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                // One DENIED per requested name, in the same order, since the names and results
                // arrays pair by index.
                int[] refused = new int[names.length];
                Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused);
                // RESULT_OK with every result denied is how a decline is reported, as opposed to a
                // cancel.
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
            }
        }
    }

    /** The MainService that runs now; null once the system destroyed it and nothing started a new one. */
    static ServiceController<MainService> running;
    /**
     * Static so that a later bindMainService call can remove the previous handler before adding
     * its own, leaving only one to check.
     */
    private static MessageQueue.IdleHandler stopper;

    /**
     * The system creates a bound service when the program binds it: MainService is made ready
     * here so that its binder is what the program's ServiceConnection receives.
     */
    public static ServiceController<MainService> bindMainService(Application app) {
        // Robolectric lists each bindService among the started services too. A bind starts
        // nothing (onStartCommand does not run for it), so the host keeps only startService's.
        // A start creates the service when none runs.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        ReflectionHelpers.setField(instrumentation, "startedServices", new ArrayList<Object>() {
            @Override
            public boolean add(Object intent) {
                // StackWalker looks for ShadowInstrumentation.bindService on the current call
                // stack. An add made from there is swallowed but reported as done.
                if (StackWalker.getInstance().walk(frames -> frames.anyMatch(frame -> frame.getMethodName().equals("bindService")
                        && frame.getClassName().equals(ShadowInstrumentation.class.getName())))) {
                    return true;
                }
                // A real start first recreates MainService if the stopper destroyed it, then is
                // recorded for settle to deliver.
                recreate(app);
                return super.add(intent);
            }
        });
        // Created at once, so its binder is registered before any activity binds.
        running = createMainService(app);
        // As the system does, a service that stopped itself is destroyed once no binding that may
        // create it (BIND_AUTO_CREATE) holds it, and the next start or such bind gets a new one.
        // Robolectric builds services on the main thread only: a bind from a worker keeps the
        // running one.
        List<ServiceConnection> bound = new ArrayList<ServiceConnection>(
                ReflectionHelpers.<List<ServiceConnection>>getField(instrumentation, "boundServiceConnections")) {
            @Override
            public boolean add(ServiceConnection connection) {
                if (createsService(connection)) {
                    recreate(app);
                }
                return super.add(connection);
            }
        };
        ReflectionHelpers.setField(instrumentation, "boundServiceConnections", bound);
        // Drops the handler of an earlier call, if any, before the new one is installed.
        Looper.getMainLooper().getQueue().removeIdleHandler(stopper);
        stopper = () -> {
            // Destroys only a service that stopped itself while no held connection has
            // BIND_AUTO_CREATE; running becomes null before destroy, so recreate can build a new
            // one later.
            if (running != null && shadowOf(running.get()).isStoppedBySelf() && bound.stream().noneMatch(AppHost::createsService)) {
                ServiceController<MainService> stopped = running;
                running = null;
                stopped.destroy();
            }
            // Returning true keeps the handler installed, so it checks again at every idle of the
            // main looper.
            return true;
        };
        Looper.getMainLooper().getQueue().addIdleHandler(stopper);
        return running;
    }

    private static void recreate(Application app) {
        // Acts only on the main thread and only when no service runs; a bind from a worker, or one
        // while a service is alive, keeps the current service.
        if (running == null && Looper.myLooper() == Looper.getMainLooper()) {
            running = createMainService(app);
        }
    }

    static ServiceController<MainService> createMainService(Application app) {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        // onBind is called directly once, and that binder is what every later bind to MainService
        // receives.
        IBinder binder = service.get().onBind(new Intent(app, MainService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), binder);
        return service;
    }

    /** The program's ServiceBinding passes its bindService flags; MainActivity binds without auto-create. */
    static boolean createsService(ServiceConnection connection) {
        // A bitwise test of the connection's flags: only with BIND_AUTO_CREATE set does it keep
        // the service alive and may recreate it.
        return connection instanceof ServiceConnectionHandler
                && (((ServiceConnectionHandler) connection).binding.flags & Context.BIND_AUTO_CREATE) != 0;
    }

    /**
     * The local broadcasts are one for the JVM: services, screens and demos of earlier runs stay
     * registered there. They hear nothing of this run; the app's own receiver (its monitor
     * manager's) stays.
     */
    public static void dropEarlierReceivers(Application app) {
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app);
        Map<BroadcastReceiver, ?> receivers = ReflectionHelpers.getField(local, "mReceivers");
        // Copied first because unregisterReceiver changes the map being walked.
        for (BroadcastReceiver receiver : new ArrayList<>(receivers.keySet())) {
            // Compared by identity with the monitor manager's receiver, the only receiver kept.
            if (receiver != MonitorManager.instance.holder) {
                local.unregisterReceiver(receiver);
            }
        }
    }

    /**
     * The system's part (Android's launch rules) when the program starts a screen of which one runs
     * below the screen on top: a launch mode other than standard, or SINGLE_TOP, hands the intent
     * to the running screen (onNewIntent); else CLEAR_TOP closes it and a new one starts with it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> bringBack(ActivityController<T> below, Intent intent) throws Exception {
        ActivityInfo info = below.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
            // restart, start, newIntent and resume replay the lifecycle of a screen that comes
            // back to the top and receives the intent.
            return below.restart().start().newIntent(intent).resume();
        }
        below.destroy();
        // The class of the destroyed activity is reused, so the new screen has the same type as
        // the one closed.
        return Robolectric.buildActivity((Class<T>) below.get().getClass(), intent).setup();
    }

    /** Runs the main looper, starts the services the program asked for, returns the next activity. */
    static Intent settle(Application app, ServiceController<MainService> service) {
        // Ten rounds of 100 ms of looper time, 1 s in all, so services started in one round and
        // the work they post are handled in later rounds.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                (running != null ? running : service).withIntent(started).startCommand(0, 1);
            }
        }
        // Only one activity is taken per call; any further started activities stay queued for the
        // next settle.
        Intent next = shadowOf(app).getNextStartedActivity();
        // An implicit intent gets its component resolved, so the caller can build the activity
        // from its class name.
        if (next != null && next.getComponent() == null) {
            next.setComponent(next.resolveActivity(app.getPackageManager()));
        }
        return next;
    }

    static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName());
        walk(activity.getWindow().getDecorView(), "  ");
        if (activity instanceof FragmentActivity) {
            printDialogs(((FragmentActivity) activity).getSupportFragmentManager());
        }
    }

    static void printDialogs(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                System.out.println("Dialog: " + fragment.getClass().getName());
                walk(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), "  ");
            }
            if (fragment.getHost() != null) {
                printDialogs(fragment.getChildFragmentManager());
            }
        }
    }

    static void walk(View view, String indent) {
        // Hidden views and their children are skipped. A NavigationView is the exception: it is
        // printed whether its drawer is open or closed.
        if (view.getVisibility() != View.VISIBLE && !(view instanceof NavigationView)) {
            return;
        }
        // Views without a positive id, such as View.NO_ID which is -1, print an empty id.
        String id = view.getId() > 0 ? resourceName(view) : "";
        if (view instanceof NavigationView) {
            Menu menu = ((NavigationView) view).getMenu();
            System.out.println(indent + "drawer menu " + id + (view.getVisibility() == View.VISIBLE ? " (open):" : " (closed):"));
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible()) {
                    System.out.println(indent + "  - " + menu.getItem(i).getTitle()
                            + (menu.getItem(i).isCheckable() ? (menu.getItem(i).isChecked() ? " [on]" : " [off]") : ""));
                }
            }
        } else if (view instanceof CompoundButton) {
            // Checked before the button branch because a CompoundButton is also a Button; switches
            // and checkboxes print their checked state.
            System.out.println(indent + "switch " + id + " \"" + ((TextView) view).getText() + "\" " + (((CompoundButton) view).isChecked() ? "[on]" : "[off]"));
        } else if (view instanceof Button || view instanceof ImageButton || (view.isClickable() && !(view instanceof ViewGroup))) {
            // Clickable leaf views count as buttons. Text views give their text as the label, and
            // other views give their content description.
            CharSequence label = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
            System.out.println(indent + "button " + id + (label != null ? " \"" + label + "\"" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text " + id + " \"" + ((TextView) view).getText() + "\"");
        } else if (!(view instanceof ViewGroup)) {
            // Leaf views with nothing else to print still appear by class name and id.
            System.out.println(indent + view.getClass().getSimpleName() + " " + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // A group prints its own line only when it has an id. Its children are indented one
            // level further, except a NavigationView's, which share its indent.
            if (!id.isEmpty() && !(view instanceof NavigationView)) {
                System.out.println(indent + group.getClass().getSimpleName() + " " + id);
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), view instanceof NavigationView ? indent : indent + "  ");
            }
        }
    }

    static String resourceName(View view) {
        // The top byte of a resource id is its package; 0 there means an id that is not a resource
        // and has no entry name, so it prints as hex.
        if ((view.getId() >>> 24) == 0) {
            return "#" + Integer.toHexString(view.getId());
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }

    /** A finger down on the view and up again after the given time: a tap or a long press. */
    public static void touch(View view, long millis) {
        long down = SystemClock.uptimeMillis();
        // Down and up share the down time, as the events of one gesture do; the point (5, 5) lies
        // near the view's top left corner.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The looper time between down and up decides between a tap and a long press; the 500 ms
        // afterwards lets the resulting click run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 by 1, since createBitmap rejects a zero size when the view was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getPath());
    }
}
