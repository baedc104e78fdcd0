/*
 * Packs many unrelated posted actions into one Runnable: the constructor fixes a kind code and two
 * untyped objects, and run switches on kind. Each case casts target and argument to the types it
 * needs, so wrong types fail with ClassCastException when it runs. Several cases reach private
 * members of Firebase, Crashlytics or the Material library by name through LibraryCalls, and kinds
 * 9 and 22 always throw. Any kind outside 0 to 28 falls to the default case, which runs argument
 * as a Runnable and then releases target as an ErrorCode.
 */
package app.ui.tasks;

import app.callbacks.LibraryCalls;

import app.auth.BillingErrorListener;
import app.auth.BillingPreference;
import app.auth.DispatchRunnable;
import app.auth.ResultCallback;
import app.datalog.CountingReportWriter;
import app.datalog.DatalogGauge;
import app.datalog.LimitExceededException;
import app.error.ErrorCode;
import app.export.ReportSettings;
import app.export.ui.ExportController;
import app.export.ui.ExportDialogFragment;
import app.export.ui.ExportRunnable;
import app.export.ui.ExportThread;
import app.export.ui.FormatSelectionListener;
import app.fuel.ServiceDispatcher;
import app.gauge.GaugeScreenController;
import app.gauge.ring.Renderer;
import app.gauge.ring.Ticks;
import app.gauge.ring.Trace2;
import app.listeners.CallbackHandler;
import app.listeners.DispatchingCallback;
import app.monitors.DeviceEntry;
import app.monitors.GaugeSet;
import app.monitors.UnitPicker;
import app.prefs.PreferenceBase;
import app.preferences.dialog.CarActionsDialog;
import signal.LevelEvent;
import signal.SignalLevel;
import app.sensors.CardType;
import app.sensors.ColumnLayout;
import app.sensors.ModeSwitcher;
import app.timing.AccelerationTest;
import app.timing.TimedMotionTest;
import app.ui.GaugePane;
import app.ui.ToggleImageButton;
import app.ui.util.AppUtils;
import app.work.tasks.BluetoothSession;
import flags.ArrayAppender;
import glrender.UniformColorDrawable;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import net.melmeza.melmeza.activity.MainActivity;
import net.melmeza.melmeza.gauge.gauges.MainGauges;

public final class SwitchRunnable implements Runnable {

   /**
    * Chooses the action in run; because it is final, an instance performs the same action each
    * time it runs.
    */
   public final int kind;
   /**
    * The type and meaning of target and argument depend on kind, and no case checks them before
    * casting.
    */
   public final Object target;
   public final Object argument;

   public SwitchRunnable(int kind, Object target, Object argument) {

      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      switch ( kind ) {
         case 0:
            ( (ResourceHelper) target ).applyTypeface( (Typeface) argument );
            break;
         // Passing false reports the job as finished without asking the scheduler to reschedule
         // it.
         case 1:
            ( (JobInfoSchedulerService) target ).jobFinished( (JobParameters) argument, false );
            break;
         case 2:
            // The neutral button's text is enabled at full opacity only when the level is LOW. At
            // any other level it is disabled and drawn at 10% alpha. Nothing happens when the
            // dialog view has no neutral button.
            View buttonNeutral = ( (CarActionsDialog) target ).dialogView.findViewById(
                    net.melmeza.melmeza.R.id.car_dialog_neutral_button );
            if ( buttonNeutral != null ) {
               LevelEvent priorityItem = (LevelEvent) argument;
               boolean isLow = priorityItem.value == SignalLevel.LOW;
               View textView = buttonNeutral.findViewById( net.melmeza.melmeza.R.id.car_dialog_neutral_button_text );
               textView.setEnabled( isLow );
               textView.setAlpha( isLow ? 1.0f : 0.1f );
            }
            break;
         case 3:
            BillingErrorListener orientationPreference = (BillingErrorListener) target;
            ( (BillingPreference) argument ).startConnection( (BillingErrorListener) orientationPreference );
            break;
         case 4:
            ( (ResultCallback) target ).onResult( (BillingErrorListener) argument );
            break;
         // The alarm is set before exiting because System.exit ends the process and nothing after
         // it runs, so the break is never reached. Type 1 is AlarmManager.RTC, a wall-clock alarm
         // 100 ms ahead that does not wake the device.
         case 5:
            ( (AlarmManager) target ).set( 1, System.currentTimeMillis() + 100, (PendingIntent) argument );
            System.exit( 0 );
            break;
         case 6:
            ( (CallbackHandler) target ).onActivityResult( (Uri) argument );
            break;
         case 7:
            ModeSwitcher.forEachDescendant( (ViewGroup) (View) argument, new ServiceDispatcher( 10 ) );
            break;
         case 8:
            BluetoothSession bluetoothSession = (BluetoothSession) target;
            ViewParent parent = ( (ColumnLayout) argument ).getParent();
            // A card is shown only when the column's direct parent is a ModeSwitcher. A bundle
            // that is an AccelerationTest selects ACCEL, and any other test selects DECEL.
            if ( parent instanceof ModeSwitcher ) {
               ModeSwitcher modeSwitcher = (ModeSwitcher) parent;
               if ( ( (TimedMotionTest) bluetoothSession.bundle ) instanceof AccelerationTest ) {
                  modeSwitcher.showMode( CardType.ACCEL );
               } else {
                  modeSwitcher.showMode( CardType.DECEL );
               }
            }
            break;
         case 9:
            // A library's log-flush task (its types are not served): nothing in the program posts it.
            throw new UnsupportedOperationException();
         case 10:
            // The picker is created for the gauge set's first value and offered one entry per
            // device, in the array's order, each entry being that device's address.
            PreferenceBase unitPicker = new UnitPicker( AppUtils.appContext, (String) ( (GaugeSet) target ).first );
            DeviceEntry[] entries = (DeviceEntry[]) argument;
            String[] addresses = new String[entries.length];
            for ( int index = 0; index < entries.length; index++ ) {
               addresses[index] = entries[index].address;
            }
            unitPicker.setEntries( addresses );
            break;
         case 11:
            ExportController controller = (ExportController) target;
            // This case must run on an ExportThread, because the current thread is cast to one to
            // read its exporter.
            ExportThread exportThread = (ExportThread) Thread.currentThread();
            int charCount;
            try {
               DatalogGauge gauge = controller.data;
               ReportSettings exportSource = exportThread.exporter;
               CountingReportWriter countingReportWriter = new CountingReportWriter( gauge, exportSource );
               countingReportWriter.writeReport();
               int lastPos = countingReportWriter.lastPos;
               // When lastPos is positive the count is scaled: 1000 data bytes, lastPos 250 and
               // 4000 counted characters give 16000. A negative result is treated as exceeding the
               // limit.
               if ( lastPos > 0 ) {
                  // Scale the counted characters up to the full data length
                  countingReportWriter.charCount = (int) ( (double) ( (byte[]) gauge.data ).length / lastPos * countingReportWriter.charCount );
                  if ( countingReportWriter.charCount < 0 ) {
                     throw new LimitExceededException();
                  }
               }
               charCount = countingReportWriter.charCount;
            } catch ( IOException e ) {
               // A LimitExceededException reaching this handler becomes -1 and any other
               // IOException 0, so a number is always posted.
               charCount = e instanceof LimitExceededException ? -1 : 0;
            }
            // An interrupted export posts an ExportRunnable with 0 instead of the count, and the
            // argument runnable is not passed on.
            if ( !exportThread.isInterrupted() ) {
               AppUtils.runOnMainThread(
                       new DispatchRunnable( controller, charCount, (ExportRunnable) argument, 1 ) );
            } else {
               AppUtils.runOnMainThread(
                       new ExportRunnable( controller, 0 ) );
            }
            break;
         case 12:
            FormatSelectionListener listener = (FormatSelectionListener) target;
            ViewGroup viewGroup = (ViewGroup) listener.root.findViewById(
                    net.melmeza.melmeza.R.id.picker_container );
            DatalogGauge datalogGauge = (DatalogGauge) argument;
            ExportDialogFragment exportDialogFragment = listener.fragment;
            // The fragment's exporter is replaced with a controller built for the chosen datalog
            // inside the picker container.
            exportDialogFragment.exporter = new ExportController( exportDialogFragment, viewGroup, datalogGauge );
            break;
         case 13:
            ( (DispatchingCallback) argument ).updateGauges(
                    ( (GaugeScreenController) target ).glSurface );
            break;
         case 14:
            MainGauges mainGauges = (MainGauges) target;
            // After the gauges are released, requestRender asks the activity's GL surface to draw
            // one more frame.
            mainGauges.releaseGauges();
            ( (GLSurfaceView) ( (Activity) argument ).findViewById(
                    net.melmeza.melmeza.R.id.main_gaugesurfaceview ) ).requestRender();
            break;
         case 15:
            MainGauges mainGauges2 = (MainGauges) target;
            Lifecycle lifecycle = ( (MainActivity) argument ).getLifecycle();
            // The gauges object is added as an observer only while the activity is below RESUMED
            // (destroyed, initialized, created or started). A lifecycle registry then replays the
            // events up to the current state.
            if ( lifecycle.getCurrentState().compareTo( Lifecycle.State.RESUMED ) < 0 ) {
               lifecycle.addObserver( mainGauges2 );
            }
            break;
         case 16:
            // Cases 16 and 17 call the named ComponentRuntime methods through LibraryCalls,
            // passing target and the provider.
            LibraryCalls.call( ComponentRuntime.class, "lambda$processSetComponents$3", null, target, (Provider) argument );
            break;
         case 17:
            LibraryCalls.call( ComponentRuntime.class, "lambda$processInstanceComponents$2", null, target, (Provider) argument );
            break;
         // target is a map entry whose key is the handler; the entry's value is not used.
         case 18:
            ( (EventHandler) ( (Map.Entry) target ).getKey() ).handle( (Event) argument );
            break;
         case 19:
            Object factory = target;
            // The factory's priority is applied to the current thread, and its StrictMode policy
            // too when that is non-null, before the task runs, so the task executes under both.
            android.os.Process.setThreadPriority( (Integer) LibraryCalls.field( "com.google.firebase.concurrent.CustomThreadFactory", "priority", factory ) );
            StrictMode.ThreadPolicy policy = (StrictMode.ThreadPolicy) LibraryCalls.field( "com.google.firebase.concurrent.CustomThreadFactory", "policy", factory );
            if ( policy != null ) {
               StrictMode.setThreadPolicy( policy );
            }
            ( (Runnable) argument ).run();
            break;
         case 20:
            Callable callable = (Callable) target;
            Object future = argument;
            try {
               // Completes the future with the callable's result, or exceptionally with any
               // Exception that call throws; other Throwables propagate out of run.
               LibraryCalls.call( "com.google.firebase.concurrent.DelegatingScheduledFuture$Completer", "set", future, callable.call() );
            } catch ( Exception e ) {
               LibraryCalls.call( "com.google.firebase.concurrent.DelegatingScheduledFuture$Completer", "setException", future, e );
            }
            break;
         case 21:
            Runnable runnable = (Runnable) argument;
            Object executor = target;
            Semaphore semaphore = (Semaphore) LibraryCalls.field( "com.google.firebase.concurrent.LimitedConcurrencyExecutor", "semaphore", executor );
            try {
               runnable.run();
               break;
            } finally {
               // The finally block returns the permit and calls maybeEnqueueNext even when the
               // task throws; the break inside try still runs it.
               semaphore.release();
               LibraryCalls.call( "com.google.firebase.concurrent.LimitedConcurrencyExecutor", "maybeEnqueueNext", executor );
            }
         case 22:
            // Crashlytics' own task under its shrunken name: nothing in the program posts it.
            throw new UnsupportedOperationException();
         case 23:
            // Cases 23 to 25 invoke the named Crashlytics and UserMetadata methods through
            // LibraryCalls with target and the typed argument.
            LibraryCalls.call( CrashlyticsCore.class, "lambda$setCustomKeys$6", target, (Map) argument );
            break;
         case 24:
            LibraryCalls.call( CrashlyticsCore.class, "lambda$setUserId$4", target, (String) argument );
            break;
         case 25:
            LibraryCalls.call( UserMetadata.class, "lambda$updateRolloutsState$1", target, (List) argument );
            break;
         case 26:
            // The runnable runs first. pendingRenders is then raised to at least 1 under the
            // pane's lock, and larger counts are left as they are.
            GaugePane gaugePane = (GaugePane) target;
            ( (Runnable) argument ).run();
            synchronized ( gaugePane ) {
               if ( gaugePane.pendingRenders < 1 ) {
                  gaugePane.pendingRenders = 1;
               }
            }
            break;
         case 27:
            ToggleImageButton button = (ToggleImageButton) target;
            // HIGH tints the button orange at full opacity; any other level removes the filter and
            // dims the button to 35%.
            if ( ( (SignalLevel) argument ).equals( SignalLevel.HIGH ) ) {
               button.setColorFilter( Color.rgb( 255, 136, 0 ) );
               button.setAlpha( 1.0f );
            } else {
               button.setColorFilter( (ColorFilter) null );
               button.setAlpha( 0.35f );
            }
            break;
         case 28:
            Renderer renderer = (Renderer) target;
            short[] indices = (short[]) argument;
            float[] emptyValues = new float[0];
            // The trace is built once per renderer, with four indices and translucent blue, and
            // later calls reuse it.
            if ( renderer.trace == null ) {
               short[] traceIndices = {0, 1, 2, 3};
               float[] traceColor = {0.0f, 0.0f, 1.0f, 0.35f};
               Trace2 trace2 = new Trace2();
               trace2.drawTrace( new float[] {-1.0f, 0.0f, -1.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f} );
               trace2.setGeometryAndRender( renderer.glView, emptyValues, traceIndices, traceColor, 5, 0 );
               renderer.trace = trace2;
            }
            float[] tickColor = {0.0f, 0.0f, 1.0f, 1.0f};
            int traceIndex = renderer.trace.buffer;
            Ticks ticks = new Ticks();
            ticks.configure( renderer.glView, emptyValues, indices, tickColor, 1 );
            // The ticks draw their indices over the trace's vertices.
            ticks.buffer = traceIndex;
            UniformColorDrawable[] layers = renderer.layers;
            int layerCount = layers.length;
            boolean hasTicks = false;
            // The loop stops at the first Ticks layer, so hasTicks ends true only if an existing
            // layer is a Ticks; with no layers it stays false.
            for ( int layerIndex = 0; layerIndex < layerCount && !( hasTicks = layers[layerIndex] instanceof Ticks ); layerIndex++ ) {
            }
            // The new ticks are always appended. When a Ticks layer already existed, the trace is
            // appended once more after them, so [A, oldTicks] becomes [A, oldTicks, ticks, trace].
            UniformColorDrawable[] newLayers = (UniformColorDrawable[]) ArrayAppender.append(
                    layers, ticks );
            if ( hasTicks ) {
               newLayers = (UniformColorDrawable[]) ArrayAppender.append( newLayers, renderer.trace );
            }
            renderer.setLayerValues( indices, 0.0f );
            renderer.glView.requestRender();
            renderer.layers = newLayers;
            break;
         default:
            Runnable runnable2 = (Runnable) argument;
            ErrorCode errorCode = (ErrorCode) target;
            // The ErrorCode is released in finally, even when the runnable throws.
            try {
               runnable2.run();
               break;
            } finally {
               errorCode.release();
            }
      }
   }
}
