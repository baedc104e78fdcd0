/*
 * Gear detection and gearbox calibration for the car screens: one shared Ratios instance learns a
 * speed-like ratio, a confidence and an accumulated duration for up to six gear slots, and decides
 * which of them count as confirmed gears. On class load the instance is hooked into the car
 * profile listeners and the sample source, so profile switches and incoming samples reach it
 * through RatiosProfileListener and RatiosUpdater. Each updateGear call folds the time spent since
 * gearStartTime into the best-matching slot, then recalcGears re-ranks the slots, sets the
 * calibration reminder switch and notifies the registered listener. The gear gauge, gear bar and
 * CalibrationDialog watch the reminder switch or the Ratios listener and redraw on the UI handler.
 * Resetting or removing gears from the dialog writes preference defaults back into the slots and
 * re-runs recalcGears.
 */
package net.melmeza.melmeza.car;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.google.android.material.snackbar.Snackbar;

import app.shared.core.car.CarState;
import app.shared.core.car.DefaultResetClick;
import app.shared.core.car.DetectionRangeListener;
import app.shared.core.car.GearBarClickListener;
import app.shared.core.car.GearDetectedTask;
import app.shared.core.car.GearDisplay;
import app.shared.core.car.GearRowLongClickListener;
import app.shared.core.car.GearboxSwitchListener;
import app.shared.core.car.RatiosChangedTask;
import app.shared.core.car.RatiosProfileListener;
import app.shared.core.car.RatiosUpdater;
import app.shared.core.car.ResetButtonListener;
import app.shared.core.car.state.SampleListener;
import app.shared.core.car.state.SwitchListener;
import app.shared.core.car.state.SwitchObservable;
import app.shared.core.math.Interpolator;
import app.shared.core.math.Regression;
import app.shared.core.math.SampleFilter;
import app.shared.core.prefs.SeekBarRange;
import app.shared.core.toolbox.ToolBoxFragment;
import app.shared.core.ui.BaseDialog;
import app.shared.core.ui.BaseFragment;
import app.shared.core.ui.view.layout.GaugeTextView;
import app.shared.core.util.AppUtils;
import app.shared.core.util.ListenerSet;
import app.shared.core.value.ValueFormats;
import app.shared.core.value.ValueModel;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import net.melmeza.melmeza.R;
import net.melmeza.melmeza.gui.layout.MySeekbarPreferenceWrapper;
import net.melmeza.melmeza.gui.layout.MySwitchPreference;
import net.melmeza.melmeza.gui.layout.text.HtmlTextView;
import net.melmeza.melmeza.parameters.Value$ParamUiGlWithState;
import net.melmeza.melmeza.preferences.Preferences$EditNumberPreferenceWrapper;
import net.melmeza.melmeza.preferences.Preferences$SeekBarPreference;
import net.melmeza.melmeza.preferences.car.Profile;
import net.melmeza.melmeza.preferences.car.ProfilePreferences;

/**
 * Static holder for the shared gear state and for the views and dialogs that show it.
 */
public class Gearbox {

  /**
   * Sizes the gears array and the ratio results. recalcGears still compares pairs up to slot 5,
   * and GearboxTracker accepts gears 1 to 6, so both follow this value without referring to it.
   */
  public static final int MAX_GEAR_COUNT = 6;

  public static float calibrationFactor;
  public static ValueModel.Reader reader;

  public static final Ratios ratios = new Ratios();
  public static final GearboxTracker switchTracker = new GearboxTracker();
  public static final CarState.Listener profileListener;
  public static final SampleListener gearboxUpdater;

  static {
    // Registration happens once, in the static initializer, so every later access to Gearbox
    // already has both hooks installed and both wrap the same ratios object.
    profileListener = new RatiosProfileListener(ratios);
    CarState.profile.listeners.add(profileListener);
    gearboxUpdater = new RatiosUpdater(ratios);
    CarState.Samples.source.addListener(gearboxUpdater);
  }

  /**
   * Returns the ratios of the confirmed gears, or null if there are none or the saved switch state is set.
   * With {@code builtIn} set, the table is filled with test values instead and null is returned.
   *
   * @param builtIn Whether to fill in test values instead of reading the detected ones.
   */
  public static float[] gearRatios(final boolean builtIn) {
    // With builtIn set, the six slots are overwritten in place: all get the reset values (ratio 1,
    // confidence 0.01, duration 1), then slot 0 gets ratio 200 for 4000 ms and slots 1 and 2 get
    // random ratios below 200 and durations below 10 s, all at confidence 0.99. The method still
    // returns null in that case.
    final Ratios ratios = Gearbox.ratios;
    float[] result = null;
    if (builtIn) {
      for (int index = 0; index < MAX_GEAR_COUNT; ++index) {
        final Ratios.Gear gear = ratios.gears[index];
        gear.ratio = 1;
        gear.confidence = 0.01f;
        gear.duration = 1;
      }
      Ratios.Gear gear = ratios.gears[0];
      gear.ratio = 200;
      gear.duration = 1000 * 4;
      gear.confidence = 0.99f;
      for (int index = 1; index < 3; ++index) {
        gear = ratios.gears[index];
        gear.ratio = (float) (Math.random() * 200);
        gear.duration = (long) (Math.random() * 1000 * 10);
        gear.confidence = 0.99f;
      }
    } else {
      //current ratios
      if (!ratios.switchState.state) {
        // Slots are copied in array order, and that order is descending by ratio after recalcGears
        // has sorted them. Only slots with index above -1 are copied, so three confirmed gears
        // give an array of length 3, and no confirmed gear gives null.
        final float[] gears = new float[MAX_GEAR_COUNT];
        int index = 0;
        for (final Ratios.Gear gear : ratios.gears) {
          if (gear.index > -1) {
            gears[index] = gear.ratio;
            ++index;
          }
        }
        if (index != 0) result = Arrays.copyOf(gears, index);
      }
    }
    return result;
  }

  /**
   * While the saved switch state is set this reports the full six gears. Otherwise the detected
   * count goes through b.i.b.b_2.i together with the bounds 1 and MAX_GEAR_COUNT.
   */
  public static int gearCount() {
    final Ratios ratios = Gearbox.ratios;
    if (ratios.switchState.state)
      return Math.min(MAX_GEAR_COUNT, MAX_GEAR_COUNT);
    return b.i.b.b_2.i(ratios.gearCount, 1, MAX_GEAR_COUNT);
  }

  /**
   * Learned gear table plus the filters, scales and timing fields that updateGear and recalcGears
   * share.
   */
  public static class Ratios implements f.b_2 {

    /**
     * The limit is picked by confirmed position, so the first confirmed gear needs 0.6 and the
     * fifth needs 0.95. Seven entries cover every index recalcGears can assign.
     */
    public static final float[] CONFIDENCE_LIMITS =
        {0.6f, 0.8f, 0.85f, 0.85f, 0.9f, 0.95f, 0.95f};

    public interface Listener {

      void onRatiosChanged();

      void onGearDetected(int index, long time);
    }

    /**
     * Maps speed to the relative tolerance updateGear allows between the speed and a gear ratio.
     * The points are (30, 0.2) and (170, 0.4), and factor scales the looked-up result.
     */
    public static class SpeedScale extends Scale {

      public float factor = 1;

      public SpeedScale() {
        super(new Float[]{ 30f, 170f }, new Float[]{ 0.2f, 0.4f });
      }
    }

    public static class RpmScale extends Scale {

      public RpmScale() {
        super(new Float[]{ 0f, 70f }, new Float[]{ 2000f, 1000f });
      }
    }

    public static class Scale {

      public final Interpolator function = Interpolator.create();

      /**
       * The point arrays must be assigned before prepare() runs, because the interpolator is only
       * set up for the points present at that moment.
       */
      public Scale(final Float[] xs, final Float[] ys) {
        final Interpolator.Points points = function.points;
        points.xs = xs;
        points.ys = ys;
        points.prepare();
      }
    }

    /**
     * state keeps a copy of the switch's on/off value, so the switch itself can be turned off and
     * later restored by a() and b().
     */
    public static class SwitchState extends SwitchObservable {

      public boolean state;

      /**
       * A new listener receives the current switch value right away, so views that register late
       * start out showing the correct reminder state.
       */
      @Override public synchronized void addListener(final SwitchListener listener) {
        super.addListener(listener);
        listener.onSwitchChanged(isOn());
      }
    }

    public static class RpmFilter extends BaseFilter {

      public float ratio;

      public RpmFilter(final int period, final int periodMa) {
        super(period, periodMa);
      }

      /**
       * The gear ratio is read from the fitted line at offset rather than at the newest sample. k
       * shrinks as that ratio grows, so a given slope costs less confidence at high ratios. For
       * example, at ratio 15 k is 450, and a slope of 0.001 gives confidence 1 − 0.45 = 0.55. The
       * result never drops below 0.
       */
      @Override public boolean push(final float value, final long time) {
        if (super.push(value, time)) {
          final Regression.Line line = this.line;
          final float gearRatio = (line.slope * this.offset + line.intercept);
          final float k = 450f / (float) Math.pow(gearRatio / 15f, 1.7d);
          this.confidence = Math.max(1 - Math.abs(this.line.slope * k), 0);
          this.ratio = gearRatio;
          return true;
        }
        return false;
      }
    }

    public abstract static class BaseFilter extends SampleFilter {

      /** Line fitted to the recent samples. */
      public final Regression.Line line = new Regression.Line();

      /**
       * Starts at 0 and is only set by subclasses such as RpmFilter after a successful push.
       */
      public float confidence = 0;

      /** Position at which the fitted line is evaluated: half of the second period back. */
      public final int offset;

      /**
       * With the periodMa of 600 used by rpmFilter, offset is -300.
       */
      public BaseFilter(final int period, final int periodMa) {
        super(period, periodMa);
        this.offset = -periodMa / 2;
      }

      /**
       * The regression is refitted only when the base filter accepts the sample. The return value
       * tells subclasses whether line is fresh.
       */
      @Override public boolean push(final float value, final long time) {
        if (super.push(value, time)) {
          Regression.fit(this, this.line);
          return true;
        }
        return false;
      }
    }

    public static class Gear {

      /**
       * A speed-like value: updateGear compares it directly with the current speed and averages
       * the speed into it.
       */
      public float ratio;
      /**
       * Position among the confirmed gears, -1 if the gear is not confirmed.
       */
      public int index;
      /**
       * Estimated confidence that the gear detection is correct.
       */
      public float confidence;
      /**
       * Accumulated duration of the gear in milliseconds (ms).
       */
      public long duration;
      /**
       * Duration loaded from the preferences.
       */
      public long lastDuration;

    }

    /**
     * Slots stay filled for the life of Ratios. recalcGears reorders them and changes their index
     * fields, but never replaces them.
     */
    public final Gear[] gears = new Gear[MAX_GEAR_COUNT];
    /**
     * The number of currently detected gears.
     */
    public int gearCount;
    /**
     * The switch is on while the calibration reminder should be shown. recalcGears turns it on
     * when any gear looks unreliable or when no gear is confirmed.
     */
    public final SwitchState switchState = new SwitchState();
    public final RpmFilter rpmFilter = new RpmFilter(5, 600);
    public final SpeedScale speedScale = new SpeedScale();
    public final RpmScale rpmScale = new RpmScale();
    /**
     * The value 0.85 is restored by updateGear and reset.
     */
    public float currentConfidence = 0.85f;

    public float speed;
    public boolean debug;
    public long lastSpeedTime;
    public long lastRpmTime;
    public long gearStartTime;
    public byte sampleCount;
    /**
     * Held weakly, so an open CalibrationDialog is not kept alive by the shared Ratios. It starts
     * as an empty reference, which recalcGears treats as having no listener.
     */
    public WeakReference<Listener> listener = new WeakReference<>(null);

    /**
     * All slots are created before f.c_2 receives this, so that call already sees a complete gears
     * array.
     */
    public Ratios() {
      for (int index = 0; index < MAX_GEAR_COUNT; ++index) {
        gears[index] = new Gear();
      }
      new f.c_2(this);
    }

    /**
     * The live switch value is saved into state, then the switch is turned off. gearCount() then
     * reports six gears whenever the saved value was on. b() undoes this.
     */
    @Override public void a() {
      final SwitchState switchState = this.switchState;
      switchState.state = switchState.isOn();
      this.switchState.set(0);
      GearDisplay.gearCount.update(Gearbox.gearCount());
    }

    /**
     * Writes the value saved by a() back into the switch and shows the detected gear count again.
     */
    @Override public void b() {
      final SwitchState switchState = this.switchState;
      switchState.set(switchState.state ? 1 : 0);
      GearDisplay.gearCount.update(gearCount);
    }

    /**
     * Re-ranks the slots, updates the reminder switch and the displayed gear count, sorts by ratio
     * when needed and then notifies the listener. Callers must run it after any change to the
     * ratio, confidence or duration of a slot.
     */
    public void recalcGears() {
      boolean sort = switchState.isOn();
      int total = 0;
      boolean showHelp = false;
      for (final Gear gear : gears) {
        final float confidence = gear.confidence;
        final long duration = gear.duration;
        // A slot becomes confirmed once duration times confidence exceeds 6000. For example, 7000
        // ms at confidence 0.9 gives 6300 and is confirmed, while 7000 ms at 0.8 gives 5600 and is
        // not. Confirmed slots are numbered in array order starting at 0.
        if (duration * confidence > 6000f) {
          // A confirmed gear that sits below the limit for its position still counts as confirmed,
          // but it also turns the reminder on. An unconfirmed slot with more than 3 s of history
          // turns the reminder on as well.
          showHelp |= confidence < CONFIDENCE_LIMITS[total];
          gear.index = total;
          ++total;
        } else {
          gear.index = -1;
          showHelp |= duration > 3000L;
        }
      }
      showHelp |= total == 0;
      switchState.set(showHelp ? 1 : 0);
      switchState.state = switchState.isOn();
      // At least one gear is always reported, so a table with nothing confirmed shows a count of 1
      // rather than 0.
      final int count = Math.max(total, 1);
      if (gearCount != count) {
        gearCount = count;
        GearDisplay.gearCount.update(count);
        sort = true;
      }
      // Sorting runs when the reminder was on at entry, when it is on now, or when the count
      // changed. remove and reset zero gearCount beforehand so the count always changes and the
      // sort always runs.
      if (sort || showHelp) {
        //sort gears in descending order, the confirmed ones keep their positions
        boolean swapped;
        do {
          swapped = false;
          // The loop is a bubble sort over the six slots. When both neighbours are confirmed they
          // also trade indexes, so confirmed numbering keeps rising with array position, which
          // means falling ratio.
          for (byte index = 0; index < 5; ++index) {
            final Gear[] gears = this.gears;
            final Gear first = gears[index];
            final Gear second = gears[index + 1];
            if (first.ratio < second.ratio) {
              final int firstIndex = first.index;
              if (firstIndex > -1) {
                final int secondIndex = second.index;
                if (secondIndex > -1) {
                  first.index = secondIndex;
                  second.index = firstIndex;
                }
              }
              gears[index] = second;
              gears[index + 1] = first;
              swapped = true;
            }
          }
        } while (swapped);
      }
      // Both callbacks fire on every run. onGearDetected(-1, 0) tells the dialog that no specific
      // gear is being reported.
      final Listener listener = this.listener.get();
      if (listener != null) {
        listener.onRatiosChanged();
        listener.onGearDetected(-1, 0L);
      }
    }

    /**
     * The gear text is expected in the form the dialog prints, such as "(45)", where the
     * characters between the outer two are parsed as 45. The first slot whose truncated ratio
     * equals that number is the one cleared. A non-numeric middle throws NumberFormatException,
     * and when no slot matches nothing changes.
     */
    @Keep public synchronized void remove(
        final b.m.b.d_2 activity, final String gear) {
      final Context context = AppUtils.appContext;
      //detect, which gear to remove
      final int gearNumber = Integer.parseInt(gear.substring(1, gear.length() - 1));
      Gear target = null;
      for (final Gear element : gears) {
        if ((int) element.ratio == gearNumber) {
          target = element;
          break;
        }
      }
      if (target != null) {
        final Gear selected = target;
        // GearPrefsLoader runs load for every slot from inside its constructor, so this instance
        // does its work as it is created. Only the matching slot has its ratio, confidence and
        // duration preferences written back to their defaults.
        new GearPrefsLoader(context, Profile.currentProfile) {
          @Override
          public void load(final Gear element, final Preferences$EditNumberPreferenceWrapper ratio,
              final Preferences$EditNumberPreferenceWrapper confidence,
              final Preferences$EditNumberPreferenceWrapper duration) {
            if (element == selected) {
              final String ratioValue = (String) ratio.defaultValue;
              ratio.persist(ratioValue);
              element.ratio = Float.parseFloat(ratioValue);
              final String confidenceValue = (String) confidence.defaultValue;
              confidence.persist(confidenceValue);
              element.confidence = Float.parseFloat(confidenceValue);
              final String durationValue = (String) duration.defaultValue;
              duration.persist(durationValue);
              element.lastDuration = element.duration = Long.parseLong(durationValue);
            }
          }
        };
        //recalc gear list
        gearCount = 0;
        // gearCount was zeroed on the line above so that recalcGears sees a change in count,
        // re-sorts the slots and refreshes the displayed count.
        recalcGears();
      }
    }

    /**
     * Writes the default values back into every slot and its preferences, clears the timing state,
     * re-ranks the slots and tells the user. The call is synchronized on this Ratios, like remove.
     */
    @Keep public synchronized void reset(
        final b.m.b.d_2 activity) {
      final Context context = AppUtils.appContext;
      new GearPrefsLoader(context, Profile.currentProfile) {
        @Override
        public void load(final Gear gear, final Preferences$EditNumberPreferenceWrapper ratio,
            final Preferences$EditNumberPreferenceWrapper confidence,
            final Preferences$EditNumberPreferenceWrapper duration) {
          final String ratioValue = (String) ratio.defaultValue;
          ratio.persist(ratioValue);
          gear.ratio = Float.parseFloat(ratioValue);
          final String confidenceValue = (String) confidence.defaultValue;
          confidence.persist(confidenceValue);
          gear.confidence = Float.parseFloat(confidenceValue);
          final String durationValue = (String) duration.defaultValue;
          duration.persist(durationValue);
          gear.lastDuration = gear.duration = Long.parseLong(durationValue);
        }
      };
      //recalc gear list
      gearCount = 0;
      sampleCount = 0;
      gearStartTime = 0L;
      currentConfidence = 0.85f;
      // gearCount is zero at this point, which forces the re-sort and the count refresh inside
      // recalcGears.
      recalcGears();
      //notification
      final int toolBoxMarker = ToolBoxFragment.INIT_MARKER;
      final ToolBoxFragment toolBox = (ToolBoxFragment) activity.p().I("ToolBox");
      final View view = (toolBox != null) ? toolBox.rootView : null;
      // When the ToolBox fragment and its root view are available the message appears as a
      // snackbar there; otherwise it falls back to a toast.
      if (view != null)
        Snackbar.make(view, context.getString(R.string.gearbox_calibration_reset_snack), Snackbar.LENGTH_LONG)
            .show();
      else AppUtils.showToast(R.string.gearbox_calibration_reset_snack, false);
    }

    /**
     * Loads the ratio, confidence and duration preference wrappers for the current profile and
     * hands them to load together with the matching slot. Each group must supply at least
     * gears.length wrappers, otherwise the indexing fails.
     */
    public abstract class GearPrefsLoader {
      public GearPrefsLoader(final Context context, final String profile) {
        final int count = Ratios.this.gears.length;
        final Preferences$EditNumberPreferenceWrapper[] ratioPrefs =
            (Preferences$EditNumberPreferenceWrapper[]) new ProfilePreferences.GearRatioPreferenceGroup(context, profile).getWrappers(count);
        final Preferences$EditNumberPreferenceWrapper[] confidencePrefs =
            (Preferences$EditNumberPreferenceWrapper[]) new ProfilePreferences.GearConfidencePreferenceGroup(context, profile).getWrappers(count);
        final Preferences$EditNumberPreferenceWrapper[] durationPrefs =
            (Preferences$EditNumberPreferenceWrapper[]) new ProfilePreferences.GearDurationPreferenceGroup(context, profile).getWrappers(count);
        // load is abstract and is called from the constructor, so subclasses must not depend on
        // their own fields being initialized there.
        for (int index = 0; index < count; ++index)
          load(Ratios.this.gears[index], ratioPrefs[index], confidencePrefs[index], durationPrefs[index]);
      }

      public abstract void load(Gear element, Preferences$EditNumberPreferenceWrapper ratio,
          Preferences$EditNumberPreferenceWrapper confidence, Preferences$EditNumberPreferenceWrapper duration);
    }

    /**
     * Credits the time since gearStartTime to one slot, chosen by how well its ratio fits the
     * current speed, and then starts a new measuring period. Each call ends in recalcGears.
     */
    public final void updateGear(final long time) {
      final float speed = Math.min(this.speed, 299f);
      final SpeedScale speedScale = this.speedScale;
      // The speed is capped at 299, and speeds below 30 are looked up as 30, so the tolerance
      // never falls under the scale's lowest point.
      final float range = speedScale.function.valueAt(Math.max(speed, 30f)) * speedScale.factor;
      //detect the used gear among the confirmed ones
      Gear gear = gears[0];
      float delta = Float.MAX_VALUE;
      float minDelta = Float.MAX_VALUE;
      // Picks the confirmed gear whose ratio is nearest in absolute terms. If no gear is
      // confirmed, delta stays at MAX_VALUE and the branch below always runs.
      for (final Gear element : gears) {
        if (element.index > -1) {
          delta = Math.abs(speed - element.ratio);
          if (delta < minDelta) {
            minDelta = delta;
            gear = element;
          }
        }
      }
      //get relative difference between speed and the gear ratio
      if (delta < Float.MAX_VALUE) delta = Math.abs(1f - speed / gear.ratio);
      final float weight;
      // When the confirmed gear lies outside the tolerance, the nearest unconfirmed slot is tried
      // next.
      if (delta > range) {
        //try to find an unconfirmed gear which suits better
        float minGearRatio = Float.MAX_VALUE;
        for (final Gear element : gears) {
          if (element.index == -1) {
            final float ratioDiff = Math.abs(speed - element.ratio);
            if (ratioDiff < minGearRatio) {
              gear = element;
              minGearRatio = ratioDiff;
            }
          }
        }
        final float relative = Math.abs(1f - speed / gear.ratio);
        // When both searches fail, the slot with the smallest gap times confidence is chosen. This
        // favours low-confidence slots, which are cheaper to pull toward the new speed.
        if (relative > range) {
          //get the gear with the lowest product of ratio difference and confidence
          float confidenceDiff = Float.MAX_VALUE;
          float minConfidenceDiff = Float.MAX_VALUE;
          for (final Gear element : gears) {
            if (element.index == -1) {
              final float difference = Math.abs(speed - element.ratio);
              confidenceDiff = element.confidence * difference;
              if (confidenceDiff < minConfidenceDiff) {
                minConfidenceDiff = confidenceDiff;
                gear = element;
              }
            }
          }
          //if no unconfirmed gear was found, then use any confirmed gear
          if (confidenceDiff == Float.MAX_VALUE) {
            for (final Gear element : gears) {
              if (element.index > -1) {
                final float product = Math.abs(speed - element.ratio) * element.confidence;
                if (product < minConfidenceDiff) {
                  gear = element;
                  minConfidenceDiff = product;
                }
              }
            }
          }
          // A slot still holding the reset duration of 1 has no ratio to measure against, so its
          // weight comes from the elapsed time instead of the ratio gap.
          if (gear.duration == 1L) {
            weight = b.i.b.b_2.h((time - gearStartTime) / 2000f, 0f, 1f);
          } else {
            // Capping the gap at 0.5 keeps the weight between 0.5 and 1 for a slot that already
            // has history.
            weight = 1f - Math.min(Math.abs(1f - speed / gear.ratio), 0.5f);
          }
        } else {
          weight = 1f - relative;
        }
      } else {
        weight = 1f - delta;
      }
      // Elapsed time is scaled by the weight and never goes below 0. For example, 10000 ms at
      // weight 0.9 credits 9000 ms.
      long elapsed = Math.max((long) ((time - gearStartTime) * weight), 0L);
      // Unconfirmed slots lose 2000 ms of credit, so short visits can shrink their duration. For
      // example, a slot with 1500 ms and 1000 ms of new credit ends at 500 ms.
      if (gear.index == -1) elapsed -= 2000L;
      final long duration = gear.duration;
      final long total = duration + elapsed;
      // Ratio and confidence are duration-weighted averages. For example, with a ratio of 50 over
      // 3000 ms and 7000 ms credited at speed 45, the new ratio is (315000 + 150000) / 10000 =
      // 46.5.
      if (total > 1L) {
        if (elapsed > 0L) {
          //update the ratio and confidence as weighted averages
          final float previous = gear.ratio * duration;
          final float added = elapsed;
          final float sum = total;
          gear.ratio = (speed * added + previous) / sum;
          gear.confidence = (weight * added + gear.confidence * duration) / sum;
        }
        gear.duration = total;
      } else {
        //reset gear stats
        gear.ratio = 1;
        gear.confidence = 0.01f;
        gear.duration = 1;
      }
      // The measuring state is cleared and the rpm filter restarted at the current time, so the
      // next period begins from a clean state.
      gearStartTime = 0L;
      sampleCount = 0;
      currentConfidence = 0.85f;
      rpmFilter.reset(0f, time);
      recalcGears();
      // Debug toast: gear ratio, confidence as a percentage (100 above 0.995) and the accumulated
      // duration in seconds.
      if (debug && (gear.ratio > 1)) {
        final Context context = AppUtils.appContext;
        final StringBuilder builder = new StringBuilder().append(context.getString(R.string.channel_gearbox_gear))
            .append(" (").append((int) gear.ratio).append(")").append(context.getString(R.string.right_arrow));
        final float confidence = gear.confidence;
        final String s = builder.append(confidence > 0.995 ? 100 : (int) (confidence * 100f)).append("% ")
            .append(ValueFormats.DURATION.format(gear.duration / 1000L)).toString();
        AppUtils.messages.show(s, false);
      }
    }

  }

  /**
   * Gear gauge value that also shows the calibration reminder. It registers itself on the reminder
   * switch at construction and is called back at once with the current state.
   */
  public static class GearUiGl extends Value$ParamUiGlWithState
      implements SwitchListener {

    public static class GearLabelFormat extends ValueFormats.Format {

      public GearLabelFormat() {
        super("", 0);
      }

      /**
       * Values of 0 or below display as "N".
       */
      @Override public String format(final Number number) {
        final int value = number.intValue();
        return (value > 0) ? String.valueOf(value) : "N";
      }
    }

    @Keep public GearUiGl(final String tag, final ValueFormats.Format labelFormat,
        final ValueModel model, final float[] range) {
      super(tag, labelFormat, model, range);
      this.label = "N";
      Gearbox.ratios.switchState.addListener(this);
    }

    /**
     * The label is only reset to "N" while the car is inactive. Otherwise the last gear stays on
     * screen.
     */
    @Override public synchronized void clearValue() {
      if (CarState.isInactive()) {
        label = "N";
        refresh();
      }
    }

    /**
     * With the reminder on, the reminder text is shown and busy is false. With it off, the text is
     * cleared and busy is true.
     */
    @Override public void onSwitchChanged(final boolean on) {
      final String text;
      final boolean busy;
      if (on) {
        text = AppUtils.appContext.getString(R.string.gearbox_calibration_reminder);
        busy = false;
      } else {
        text = null;
        busy = true;
      }
      setStateWithText(text, busy);
    }
  }

  /**
   * Gauge view that blinks while the gearbox calibration reminder is active.
   */
  @SuppressLint("ViewConstructor") public static class GearBarView
      extends GaugeTextView implements SwitchListener {

    /**
     * Always 0.
     */
    public static final int INIT_MARKER;

    static {
      INIT_MARKER = 0;
    }

    /**
     * Restarts a view's marquee every 20 s for as long as the reminder switch is on.
     */
    public static class BlinkTask extends AppUtils.WeakTask {

      /**
       * Non-null while a blink chain is running, so onSwitchChanged starts at most one chain at a
       * time. It is cleared when the chain sees the switch off.
       */
      public static volatile Runnable task;

      /**
       * Posting with no delay schedules the first run on the handler instead of running it inside
       * the caller.
       */
      public BlinkTask(final TextView textView) {
        super(textView);
        AppUtils.handler.postDelayed(this, 0L);
      }

      @Override public void runWith(final Object instance) {
        final TextView view = (TextView) instance;
        final Ratios ratios = Gearbox.ratios;
        synchronized (ratios.switchState) {
          // The check and the rescheduling hold the switch's lock, so a switch change cannot slip
          // in between testing the switch and posting the next run.
          if (ratios.switchState.isOn()) {
            //restart the marquee while the reminder is shown
            AppUtils.handler.postDelayed(this, 20000L);
            view.setSelected(false);
            view.setSelected(true);
          } else task = null;
        }
      }

    }

    /**
     * Clicks go to the shared GearBarClickListener, and registering on the switch delivers the
     * current reminder state straight away.
     */
    public GearBarView(final Context context, final ViewGroup parent,
        final int layoutResId, final float minValue, final float maxValue,
        final float minValueAlarm, final float maxValueAlarm) {
      super(context, parent, layoutResId, minValue, maxValue, minValueAlarm, maxValueAlarm);
      this.setOnClickListener(GearBarClickListener.INSTANCE);
      ratios.switchState.addListener(this);
    }

    /**
     * Turning the switch on reuses a running chain if there is one. Turning it off posts
     * stopBlinking to the handler rather than calling it directly.
     */
    @Override public void onSwitchChanged(final boolean on) {
      if (on) {
        if (BlinkTask.task == null) BlinkTask.task = new BlinkTask(this);
      } else AppUtils.handler.post(this::stopBlinking);
    }
  }

  /**
   * Keeps the current gear and notifies GearChangeListener instances whenever it changes.
   */
  public static class GearboxTracker extends ListenerSet implements GearboxBinding {

    /**
     * Starts at 0, so the first accepted gear is always reported as an upshift.
     */
    public byte gear;

    /**
     * args must hold a Byte gear and a Boolean direction, in that order, exactly as setGear passes
     * them.
     */
    @Override public void dispatch(final Object listener, final Object[] args) {
      ((GearChangeListener) listener).onGearChanged((Byte) args[0], (Boolean) args[1]);
    }

    public void setGear(final byte gear) {
      // Only gears 1 to 6 are accepted, and repeating the current gear is ignored. For example,
      // moving from 3 to 2 notifies (2, false).
      if (gear > 0 && gear < 7 && (this.gear != gear)) {
        final byte prevGear = this.gear;
        this.gear = gear;
        notifyListeners(gear, gear > prevGear);
      }
    }
  }

  public interface GearChangeListener {

    void onGearChanged(int gear, boolean up);
  }

  public interface GearboxBinding {}

  /**
   * Calibration screen: a reminder switch, a detection range seekbar, a table of learned gears and
   * reset controls. It receives Ratios callbacks while open.
   */
  public static class CalibrationDialog extends BaseDialog
      implements Ratios.Listener {

    public static final int INIT_MARKER;

    static {
      INIT_MARKER = 0;
    }

    public static class ResetConfirmDialog extends BaseFragment {

      @Override
      public Object callbacks() {
        return new Object() {
          @Keep public void reset() {
            ratios.reset(requireActivity());
          }
        };
      }
    }

    public static class RemoveConfirmDialog extends BaseFragment {

      @Override
      public Object callbacks() {
        return new Object() {
          @Keep public void remove(final String gear) {
            ratios.remove(requireActivity(), gear);
          }
        };
      }
    }

    /**
     * Restarts the marquee of every header cell every 20 s while the dialog's blinkTask is set.
     */
    public static class RowBlinkTask extends AppUtils.WeakTask {

      public RowBlinkTask(final CalibrationDialog dialog) {
        super(dialog);
      }

      @Override public void runWith(final Object instance) {
        final CalibrationDialog dialog = (CalibrationDialog) instance;
        // onDismiss clears blinkTask, which ends this chain at its next run. Every child of the
        // header row must be a TextView, or the cast fails.
        if (dialog.blinkTask != null) {
          final TableRow row = dialog.headerRow;
          final int count = row.getChildCount();
          for (int index = 0; index < count; ++index) {
            final TextView view = (TextView) row.getChildAt(index);
            view.setSelected(false);
            view.setSelected(true);
          }
          AppUtils.handler.postDelayed(this, 20000L);
        }
      }

    }

    public TableLayout gearTable;
    public ProgressBar ratioBar;
    public TextView ratioText;
    public TableRow headerRow;
    /**
     * Non-null while the dialog is shown. RowBlinkTask uses it as the signal to keep running.
     */
    public RowBlinkTask blinkTask;
    public final View.OnLongClickListener longClickListener = new GearRowLongClickListener(this);

    /**
     * The order matters. The views are found first, then onGearDetected fills in the status views,
     * then the dialog registers as the Ratios listener, and only then is the table filled.
     * Callbacks therefore never meet views that are still unset.
     */
    @Override public Dialog createDialog(final Bundle state) {
      /* Dialog layout */
      final View root = View.inflate(
          requireContext(), R.layout.dialog_calibration_gearbox,
          null);
      /* Gearbox switch */
      MySwitchPreference switchPref = root.findViewById(R.id.switchPreference);
      switchPref.setOnPreferenceChangeListener(
          GearboxSwitchListener.INSTANCE);
      /* Detection range seekbar */
      final LinearLayout rangeLayout = (MySeekbarPreferenceWrapper) root.findViewById(R.id.detectionRangePreference);
      final ProfilePreferences.SeekBarBuilder rangeBuilder =
          new ProfilePreferences.SeekBarBuilder(requireActivity(), Profile.currentProfile);
      final SeekBarRange range = rangeBuilder.range;
      range.defaultsRes = R.array.default_car_gear_detection_range_factor;
      rangeBuilder.titleRes = R.string.gearbox_calibration_detection_range_title;
      rangeBuilder.hintRes = R.string.gearbox_calibration_detection_range_hint;
      range.step = 0.25F;
      final Preferences$SeekBarPreference preference = (Preferences$SeekBarPreference) rangeBuilder.build();
      final Context context = rangeLayout.getContext();
      preference.f = DetectionRangeListener.INSTANCE;
      final TextView titleView = new TextView(context);
      titleView.setText(preference.i);
      rangeLayout.addView(titleView);
      final SeekBar seekBar = preference.e0();
      preference.P.a(seekBar);
      final View seekBarRoot = seekBar.getRootView();
      final Resources resources = context.getResources();
      final int padding = (int) resources.getDimension(R.dimen.padding_5dp);
      seekBarRoot.setPadding(0, padding, 0, padding);
      rangeLayout.addView(seekBarRoot);
      final TextView hintTextView = new TextView(context);
      hintTextView.setText(preference.p());
      hintTextView.setTextSize(resources.getDimension(R.dimen.text_5sp));
      rangeLayout.addView(hintTextView);
      /* Calibration table */
      gearTable = root.findViewById(R.id.gearTable);
      // Row 0 is the header and row 1 is the first data row, which is always kept. It gets the
      // long-click listener here because updateTable only attaches it to rows it adds.
      headerRow = (TableRow) gearTable.getChildAt(0);
      gearTable.getChildAt(1).setOnLongClickListener(longClickListener);
      //create row blink task
      blinkTask = new RowBlinkTask(this);
      // The first run happens synchronously, and the task then reposts itself every 20 s.
      blinkTask.run();
      /* Info view */
      HtmlTextView hintView = root.findViewById(R.id.hintText);
      hintView.setHtmlText(
          AppUtils.htmlHelper.link(R.string.app_uri_gearbox_calibration,
              getString(R.string.online_help_app_guides)
                  + ": " + getString(R.string.toolbox_gearbox_calibration)));
      /* Calibration status views */
      ratioBar = root.findViewById(R.id.ratioBar);
      ratioText = root.findViewById(R.id.ratio);
      onGearDetected(-1, 0L);
      //register as a listener after it was initialized
      final Ratios ratios = Gearbox.ratios;
      // The listener is replaced while holding the ratios lock, the same lock that remove and
      // reset hold while they run recalcGears.
      synchronized (ratios) {
        ratios.listener = new WeakReference<>(this);
      }
      updateTable();
      /* Standard options */
      builder().setView(root).setTitle(R.string.pref_car_screen_gearbox)
          .setPositiveButton(R.string.dash_dialog_reset, DefaultResetClick.INSTANCE);
      //return dialog
      return super.createDialog(state);
    }

    @Override public void onStart() {
      super.onStart();
      // Override default behavior (prevent dialog from being closed)
      ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE)
          .setOnClickListener(new ResetButtonListener(this));
    }

    /**
     * Removes the dialog as the Ratios listener and clears blinkTask, which ends the header blink
     * chain.
     */
    @Override public void onDismiss(final DialogInterface dialog) {
      if (!dismissed) dismiss(true, true);
      //unregister as a listener
      final Ratios ratios = Gearbox.ratios;
      synchronized (ratios) {
        ratios.listener = new WeakReference<>(null);
      }
      blinkTask = null;
    }

    /**
     * Shows one row per slot with a duration above 1, meaning every slot that has left its reset
     * state, in the slots' current order.
     */
    public final void updateTable() {
      final TableLayout table = gearTable;
      final Ratios.Gear[] gears = ratios.gears;
      final int[] indices = new int[gears.length];
      // The first color is for normal text, the third for inaccurate gears, and the second for the
      // confidence of accurate gears.
      final int[] colors =
          {0xFF888888, 0xFF228F38, 0xFFFF0000};
      final int count;
      {
        int index = 0;
        int gearIndex = 0;
        for (final Ratios.Gear gear : gears) {
          if (gear.duration > 1L) {
            indices[gearIndex] = index;
            ++gearIndex;
          }
          ++index;
        }
        count = gearIndex;
        // index becomes the number of rows to add (positive) or remove (negative). Removal starts
        // at child 2 and is capped so row 1 survives. For example, with a header plus 3 rows and
        // count 1, index is −2 and children 2 and 3 are removed.
        index = gearIndex - (table.getChildCount() - 1);
        if (index != 0) {
          if (index > 0) {
            while (index-- > 0) {
              final View row = View.inflate(getContext(),
                  R.layout.dialog_calibration_gearbox_table_row,
                  null);
              row.setOnLongClickListener(longClickListener);
              table.addView(row);
            }
          } else {
            index = Math.min(Math.abs(index), table.getChildCount() - 2);
            if (index > 0) table.removeViews(2, index);
          }
        }
      }
      // With nothing to show, the kept row 1 displays "?" in every column.
      if (count == 0) {
        final TableRow row = (TableRow) table.getChildAt(1);
        final int color = colors[0];
        for (final int id
            : new int[]{R.id.gearNumber, R.id.gearRatio, R.id.gearConfidence, R.id.gearDuration}) {
          final TextView child = row.findViewById(id);
          child.setText("?");
          child.setTextColor(color);
        }
      } else for (int index = 0; index < count; ++index) {
        final TableRow row = (TableRow) table.getChildAt(index + 1);
        final Ratios.Gear gear = gears[indices[index]];
        final int gearIndex = gear.index;
        // A row is marked inaccurate when its slot is unconfirmed or below the confidence limit
        // for its confirmed position.
        final boolean inaccurate = ((gearIndex == -1) || (gear.confidence < Ratios.CONFIDENCE_LIMITS[gearIndex]));
        final int color = inaccurate ? colors[2] : colors[0];
        //gear number
        TextView view = row.findViewById(R.id.gearNumber);
        CharSequence gearName = "?";
        if (gearIndex > -1)
          gearName = String.valueOf(gearIndex + 1);
        view.setText(gearName);
        view.setTextColor(color);
        //gear ratio
        view = row.findViewById(R.id.gearRatio);
        view.setText(new StringBuilder().append("(").append((int) gear.ratio).append(")").toString());
        view.setTextColor(color);
        //confidence
        view = row.findViewById(R.id.gearConfidence);
        final float confidence = gear.confidence;
        // Above 0.995 shows 100%, and exactly 0.01, the reset confidence, shows 0%.
        view.setText(new StringBuilder()
            .append(confidence > 0.995F ? 100 : (confidence == 0.01f) ? 0 : (int) (confidence * 100.0F))
            .append("%").toString());
        view.setTextColor(inaccurate ? colors[2] : colors[1]);
        //duration
        view = row.findViewById(R.id.gearDuration);
        view.setText(ValueFormats.DURATION.format(gear.duration / 1000L));
        view.setSelected(true);
        view.setTextColor(color);
      }
    }

    /**
     * Called from recalcGears in whatever thread runs it, so the table update is posted to the
     * handler rather than done here.
     */
    @Override public void onRatiosChanged() {
      AppUtils.handler.post(new RatiosChangedTask(this));
    }

    /**
     * Like onRatiosChanged, the status update is posted to the handler instead of touching the
     * views directly.
     */
    @Override public void onGearDetected(final int index, final long time) {
      AppUtils.handler.post(new GearDetectedTask(this, index, time));
    }

  }

}
