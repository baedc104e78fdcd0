/*
 * Binds the fuel dialog's value views to whichever tank the spinner selects. On each selection it
 * unobserves the previous tank's parameters from the views and stores the new FuelGaugeProfile in
 * FuelDialog.tanks. It shows the tank's limit, then observes and commits the new tank's current
 * level, low alarm and high alarm parameters into the fuel, distance and cost views. The chosen
 * tank id is written to the activity intent as "fuelDialogTankId", the same extra
 * FuelDialogNavListener passes to settings.
 */
package app.fuel.dialog;

import app.listeners.Units;

import app.profile.ProfileHolder;

import app.fuel.FuelGaugeProfile;

import app.fuel.ParameterGauge;

import app.preferences.dialog.ClickHandler;
import parameters.NumberParameter;

import ui.autosize.AutoSizeTextView;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Objects;

import net.melmeza.melmeza.R;

public final class TankSelectionListener implements AdapterView.OnItemSelectedListener {
    public final FuelDialog fuelDialog;
    public final AutoSizeTextView fuelView;
    public final AutoSizeTextView distView;
    public final AutoSizeTextView costView;
    public final Context context;
    public final AutoSizeTextView totalView;
    public final View rootView;
    public final AutoSizeTextView lowAlarmView;

    public TankSelectionListener(FuelDialog fuelDialog, AutoSizeTextView fuelView, AutoSizeTextView distView,
            AutoSizeTextView costView, Context context, AutoSizeTextView totalView, View rootView,
            AutoSizeTextView lowAlarmView) {
        this.fuelDialog = fuelDialog;
        this.fuelView = fuelView;
        this.distView = distView;
        this.costView = costView;
        this.context = context;
        this.totalView = totalView;
        this.rootView = rootView;
        this.lowAlarmView = lowAlarmView;
    }

    /**
     * Order matters: old observers are removed while tanks still points to the previous tank,
     * before it is overwritten.
     */
    @Override public final void onItemSelected(AdapterView<?> a2, View v, int position, long id) {
        FuelDialog instance = this.fuelDialog;

        // detach the views from the previously selected tank
        if (instance.tanks != null) {
            // The current-level parameter can be null, but both alarm parameters are unobserved
            // without a check.
            NumberParameter previous = instance.tanks.current;
            if (previous != null)
                previous.wrapper.unobserve(this.fuelView);

            instance.tanks.lowAlarm.wrapper.unobserve(this.distView);
            instance.tanks.highAlarm.wrapper.unobserve(this.costView);
        }

        Object item = a2.getAdapter().getItem(position);
        Objects.requireNonNull(item);
        // A null adapter item fails here before tanks is replaced.
        FuelGaugeProfile tank = instance.tanks = (FuelGaugeProfile) item;

        float limit = (Float) (new ProfileHolder(this.context, (String) tank.first)).getNumberValue();

        StringBuilder rangeLine = new StringBuilder();
        // For a limit of 50 the text becomes "/" plus the formatted 50, a space and the litre
        // unit.
        String text = rangeLine.append('/')
                .append(Units.litreUnit.format(limit)).append(' ')
                .append(Units.litreUnit.unit).toString();
        this.totalView.setText(text);

        NumberParameter current = instance.tanks.current;
        if (current != null) {
            // A linked gauge shows the warning view and gives the fuel value a kind 2 ClickHandler
            // for that warning. Otherwise the warning is hidden and a kind 3 handler for this
            // listener is used.
            if (((ParameterGauge) current).isLinked()) {
                View warning = this.rootView.findViewById(R.id.fuelWarning);
                warning.setVisibility(View.VISIBLE);
                this.fuelView.setOnClickListener(new ClickHandler(warning, 2));
            } else {
                this.rootView.findViewById(R.id.fuelWarning).setVisibility(View.GONE);
                this.fuelView.setOnClickListener(new ClickHandler(this, 3));
            }

            current.observe(this.fuelView);
            current.commit();

            NumberParameter minDistance = instance.tanks.lowAlarm;
            minDistance.observe(this.distView);
            minDistance.commit();

            // The low alarm view shows the primary text of the low alarm wrapper.
            this.lowAlarmView.setText((String) minDistance.wrapper.primary);

            NumberParameter refuelEstimation = instance.tanks.highAlarm;
            refuelEstimation.observe(this.costView);
            refuelEstimation.commit();
        } else {
            // Without a current-level parameter the three views show "-" and nothing is observed.
            for (TextView view : new TextView[]{this.fuelView, this.distView, this.costView}) {
                view.setText("-");
            }
            this.rootView.findViewById(R.id.fuelWarning).setVisibility(View.GONE);
            this.fuelView.setOnClickListener(new ClickHandler(this, 3));
        }

        (instance.requireActivity().getIntent()).putExtra("fuelDialogTankId", (String) instance.tanks.first);
    }

    /**
     * An empty selection leaves the previous tank bound.
     */
    @Override public final void onNothingSelected(AdapterView<?> a2) {}
}
