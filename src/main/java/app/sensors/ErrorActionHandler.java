/*
 * Multipurpose callback whose mode and value choose its behavior in each interface it implements.
 * As a binder it uses value as a text color, and as a gauge predicate it matches a gauge index. As
 * a DTC dialog callback it treats value as the result of an erase or read request, and as a sensor
 * registrant it chooses which sensor classes to add to a parameter set. Only onDialogReady and
 * onRegister look at mode.
 */
package app.sensors;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import java.util.Objects;

import app.auth.BillingPreference;
import app.dtc.DtcDialog;
import app.dtc.DtcDialogCallback;
import app.gauge.GaugePredicate;
import app.gauge.GaugeView;
import app.log.Logger2;
import com.google.android.material.snackbar.Snackbar;
import app.monitors.GaugeSet;
import app.monitors.MonitorManager;
import app.profile.CarPreferenceFactory;
import app.profile.ProfileStringPref;
import ui.autosize.AutoSizeTextView;
import app.ui.util.UiUtils;
import app.vehicle.sensor.ConditionalMapPercentSensor;
import app.vehicle.sensor.FuelConsumptionSink;
import app.vehicle.sensor.FuelRatioSensor;
import app.vehicle.sensor.GearSelector;
import app.vehicle.sensor.GearSelectorFilter;
import app.vehicle.sensor.InjectionDurationFilter;
import app.vehicle.sensor.MapPercentSensor;
import app.vehicle.sensor.ParamSetBuilder;
import app.vehicle.sensor.ScaledSpeedSensor;
import app.vehicle.sensor.SpeedSensorAccel;
import app.vehicle.sensor.ValueListener2;
import app.vehicle.sensor.VehicleSpeedListener;
import app.vehicle.sensor.VehicleSpeedSensor;
import app.vehicle.sensor.ZeroSpeedCalc;
import net.melmeza.melmeza.preferences.car.CarProfileManager;

public final class ErrorActionHandler implements ItemBinder, GaugePredicate, ValueListener2, DtcDialogCallback
{
	public final int mode;
	public final int value;

	@Override
	public void onDialogReady(final DtcDialog dtcDialog)
	{
		// Mode 7 handles a code read; every other mode handles an erase.
		switch(this.mode)
		{
			default:
				// Does nothing once the dialog fragment is detached, because getString and
				// requireContext need an attached fragment.
				if(dtcDialog.isAdded())
				{
					final int value = this.value;
					dtcDialog.setControlsEnabled(true);
					// A value of 0 means the erase worked. The list data is cleared and the
					// adapter notified, so the list empties at once.
					if(value == 0)
					{
						Logger2.info("Error codes have been erased");
						dtcDialog.groupData.clear();
						dtcDialog.childData.clear();
						final ExpandableListView dtcList = dtcDialog.dtcList;
						Objects.requireNonNull(dtcList);
						((SimpleExpandableListAdapter)dtcList.getExpandableListAdapter()).notifyDataSetChanged();
						String string = dtcDialog.getString(2131952329);
						Snackbar.make(dtcDialog.dialogView, string, Snackbar.LENGTH_LONG).show();
						final Context requireContext = dtcDialog.requireContext();
						String profileId = CarProfileManager.profileId;
						// Only when the current car profile yields options is the distance of
						// monitor "1" stored in the profile preference, as the text of its double
						// value. If that monitor is missing, the preference is cleared instead.
						if(CarPreferenceFactory.createProfileOptions(requireContext, profileId) != null)
						{
							BillingPreference preference = new ProfileStringPref(requireContext, profileId);
							final GaugeSet obj = MonitorManager.instance.monitors.findItem("1");
							if(obj != null)
								preference.trySetValue(String.valueOf(obj.getDistance().doubleValue()));
							else
								preference.clearValue();
						}
					}
					else
						UiUtils.toastResource(2131952390, true);
				}
				return;
			case 7:
				if(dtcDialog.isAdded())
				{
					final int value = this.value;
					dtcDialog.setControlsEnabled(true);
					// 0 means no codes were found and -1 means the read failed. Any other value
					// only re-enables the controls.
					if(value == 0)
					{
						Logger2.info("No error codes have been detected");
						Snackbar.make(dtcDialog.dialogView, dtcDialog.getString(2131952330), Snackbar.LENGTH_LONG).show();
					}
					else if(value == -1)
						UiUtils.toastResource(2131952390, true);
				}
				return;
		}
	}

	public ErrorActionHandler(final int value, final int mode)
	{
		this.mode = mode;
		this.value = value;
	}

	@Override
	public void bind(final AutoSizeTextView autoSizeTextView)
	{
		autoSizeTextView.setTextColor(this.value);
	}

	@Override
	public boolean matches(final GaugeView gaugeView)
	{
		// A null gauge never matches.
		return gaugeView != null && gaugeView.getIndex() == this.value;
	}

	@Override
	public void onRegister(final ParamSetBuilder paramSetBuilder)
	{
		switch(this.mode)
		{
			case 5:
				// Example: mode 5 with value 1 registers ZeroSpeedCalc on "VSS$CAL"; any other
				// value registers VehicleSpeedListener.
				paramSetBuilder.addParam((this.value == 1) ? ZeroSpeedCalc.class : VehicleSpeedListener.class, "VSS$CAL");
				return;
			case 2:
				paramSetBuilder.addParam((this.value == 0) ? ConditionalMapPercentSensor.class : MapPercentSensor.class, "MAP");
				return;
			case 3:
				paramSetBuilder.addParam((this.value == 1) ? FuelRatioSensor.class : FuelConsumptionSink.class, "VSS$CAL", "FL$FLW");
				return;
			// Value 0 adds one speed sensor. Value 1 adds two filters on the same REV and VSS
			// inputs. Any other value adds GearSelector.
			case 4:
			{
				int value = this.value;
				if(value == 0)
				{
					paramSetBuilder.addParam(VehicleSpeedSensor.class, "REV", "VSS");
					return;
				}
				if(value == 1)
				{
					paramSetBuilder.addParam(InjectionDurationFilter.class, "REV", "VSS", "INJ$DUR");
					paramSetBuilder.addParam(GearSelectorFilter.class, "REV", "VSS");
					return;
				}
				paramSetBuilder.addParam(GearSelector.class, "REV", "VSS");
				return;
			}
			default:
				// Value 1 selects ScaledSpeedSensor, and every other value gets SpeedSensorAccel.
				paramSetBuilder.addParam((this.value != 1) ? SpeedSensorAccel.class : ScaledSpeedSensor.class, "VSS");
				return;
		}
	}
}
