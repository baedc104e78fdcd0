/*
 * Holds one fuel tank profile: its capacity, its low-fuel threshold, the remaining level in
 * scaledLimit and the gauge that currently feeds that level. createGauge chooses between a gauge
 * linked to a live parameter and a user-editable one, based on the adapter, a saved car id and a
 * chosen parameter key. selectGauge saves and releases the old gauge before it builds the new one.
 * The two accumulating gauges multiply their values by scaledLimit, so they follow whichever gauge
 * is current. getRanges and getChildren list the gauges to save and to display.
 */
package app.fuel;

import app.main.AdapterType;
import app.main.EcuManager;

import android.content.Context;

import app.listeners.CallbackHandler;
import app.listeners.Units;

import app.profile.TankNameResolver;

import app.service.EventHandler2;

import app.text.StringBuilderFactory;

import java.util.concurrent.atomic.AtomicReference;

import app.res.ResourceHelper;

import app.maps.loader.MapsHelper;

import net.melmeza.melmeza.parameters.Parameter;
import net.melmeza.melmeza.preferences.Preferences$StringPreferenceWrapper;
import net.melmeza.melmeza.preferences.car.CarParameterPreference;

import parameters.CollectionView;
import parameters.ManagedParameter;
import parameters.ByteStateRef;
import parameters.NumberParameter;
import parameters.ParameterDisplay;

import app.profile.ProfileStringPref;
import app.profile.ProfileHolder;
import app.profile.ChangeListener;

import app.gauge2.ParamRegistry;

import app.store.ProfileStore;

public final class FuelGaugeProfile extends CollectionView {
  /**
   * Created while an automatic gauge still waits for a car id; selectGauge removes it from
   * EcuManager once a gauge exists.
   */
  public EventHandler2 notice;
  /**
   * Created by CompareCondition.create on first use and shared by every condition of this profile.
   */
  public PrefSyncer stateHolder;
  /**
   * Remaining fuel in the units of maxValue, written by whichever gauge is current and read by the
   * accumulating gauges.
   */
  public float scaledLimit;
  public final CallbackHandler unit;
  public float maxValue;
  /**
   * While the level is below this value, the gauges set the alarm HIGH.
   */
  public float threshold;
  public NumberParameter current;
  public final AccumulatingGauge lowAlarm;
  public final AccumulatingGauge highAlarm;

  public final ParameterGauge createGauge(final AdapterType adapter, final Context ctx,
                                          final String carPrefKey, final String paramKey, final ParamRegistry paramRegistry) {
      ParameterLinkedGauge result = null;
      // An empty key means automatic choice. For two adapter types, a missing car id returns null
      // and leaves a notice pending, and a saved one links to the registry's FL$LVL parameter when
      // it exists. Every other path falls back to the editable gauge.
      if (paramKey.isEmpty()) {
          if (adapter == AdapterType.HONDATA || adapter == AdapterType.OBD2$ELM327) {
              String carId = (String) (new ProfileStringPref(ctx, carPrefKey)).getValue();
              if (carId.isEmpty()) {
                 if (this.notice == null) {
                     this.notice = new EventHandler2(this);
                }
                return null;
            } else {
                Parameter levelParameter = paramRegistry.find("FL$LVL");
                if (levelParameter != null)
                    return new ParameterLinkedGauge(this, ctx, levelParameter);
                }

        }

        return new EditableFuelGauge(this, ctx, paramRegistry);

    } else {
        // The key USER forces the editable gauge. Any other key links to that registry parameter,
        // or returns null when the parameter is missing.
        if ("USER".equals(paramKey)) {
            return new EditableFuelGauge(this, ctx, paramRegistry);
        }
        Parameter parameter = paramRegistry.find(paramKey);
        return parameter != null ? new ParameterLinkedGauge(this, ctx, parameter) : result;

    }
  }

  /**
   * Only an editable gauge takes a new capacity; with a linked gauge or no gauge the call does
   * nothing.
   */
  public final void updateStoredValue(final Context ctx, final float baseValue) {
    NumberParameter gauge = this.current;
    if (gauge instanceof EditableFuelGauge) {
      ((EditableFuelGauge) gauge).saveValue(ctx, baseValue);

      // The children are notified because their values scale with the level that the new capacity
      // changed.
      for (final ParameterDisplay child : this.getChildren()) {
        child.notifyChanged();
      }
    }
  }

  public final void selectGauge(final AdapterType adapter, final Context ctx,
                                final String carPrefKey, final String paramKey, final ParamRegistry paramRegistry) {
    if (this.current != null) {
      this.current.save(ctx);

      ((ParameterGauge) this.current).release(paramRegistry);
    }
    // The new gauge is built after the old one is saved and released, so it reads the saved value
    // and its registrations stay.
    final ParameterGauge newGauge = this.createGauge(adapter, ctx, carPrefKey, paramKey, paramRegistry);

    // The pending notice is dropped only once a gauge exists; a null result keeps it.
    if (newGauge != null) {
        EventHandler2 pending = this.notice;
        if (pending != null) {
            EcuManager.INSTANCE.removeListener(pending);
            this.notice = null;
        }
    }

      // current may become null here; then getChildren is empty and getRanges lists only the two
      // accumulating gauges.
      this.current = (NumberParameter) newGauge;
  }

  /**
   * What saveAll saves: the two accumulating gauges and the current gauge, when there is one.
   */
  @Override
  public final ManagedParameter[] getRanges() {
    NumberParameter gauge = this.current;
    return gauge == null ? new ManagedParameter[]{this.lowAlarm, this.highAlarm} : new ManagedParameter[]{this.lowAlarm, this.highAlarm, gauge};
  }

  public final ParameterDisplay[] getChildren() {
    NumberParameter gauge = this.current;
    // Unlike getRanges, nothing is displayed while no gauge is current.
    return gauge == null ? new ParameterDisplay[0] : new ParameterDisplay[]{this.lowAlarm, this.highAlarm, gauge};
  }

public FuelGaugeProfile(final Context ctx, final String carPrefKey, final String id, final TankNameResolver profileData,
                        final AdapterType adapter, final ParamRegistry paramRegistry) {
    super(
            id,
            (String) (new Preferences$StringPreferenceWrapper(ctx,
                    ResourceHelper.resolve(ctx, 2131952452, StringBuilderFactory.create(id)),
                    ctx.getString(2131952905))).getValue(),
            false
    );
    this.unit = new CallbackHandler(ProfileStore.INSTANCE, 11);

    // Capacity and threshold are read from per-profile preferences before the gauge is built,
    // because both gauge constructors use maxValue.
    this.maxValue = (Float) (new ProfileHolder(ctx, id)).getNumberValue();
    this.threshold = (Float) (new ChangeListener(ctx, id)).getNumberValue();

    // Create the gauge based on the provided parameters
    this.current = (NumberParameter) this.createGauge(
            adapter,
            ctx,
            carPrefKey,
            (String) (new CarParameterPreference(ctx, id)).getValue(),
            paramRegistry
    );

    // Mode 0 keeps Double amounts, so its default is the double literal 15.0.
    this.lowAlarm = new AccumulatingGauge(this,
            ctx, 2131952374,
            2131952454,
            2131952455, 15.0D, Units.kphUnit, 0);

    // Mode 1 holds Long amounts, so the default must be a long literal for the casts in accumulate
    // to hold. They are nanoseconds per litre, so the level times them shows as h:mm:ss.
    this.highAlarm = new AccumulatingGauge(this,
            ctx, 2131952375,
            2131952459,
            2131952460,
            1080000000000L, Units.emptyUnitScale, 1);
  }



  @Override
  public final String toString() {
    // Shows the name passed to the base constructor, which is read from a string preference that
    // has a resource default.
    return (String)this.second;
  }

    public final void setEnabled2(final boolean isEnabled) {
    // The flags are one byte in the cache's atomic reference. Example: enabling turns 0b100 into
    // 0b111, and disabling turns 0b111 back into 0b100.
    ByteStateRef flagState = (ByteStateRef) this.cache;
    byte stored = (Byte) ((AtomicReference) flagState.ref).get();
    int flags;
    if (isEnabled) {
      // Set the two lowest flag bits.
      flags = stored | 3;
    } else {
      // When the state reports paused, all ranges are saved before the bits are cleared.
      if (flagState.isPaused()) {
        this.saveAll(MapsHelper.app);
      }

      // Clear the two lowest flag bits.
      flags = stored & -2 & -3;
    }

    flagState.set((byte) flags);
  }
}
