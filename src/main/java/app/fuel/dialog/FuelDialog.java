/*
 * Builds the fuel dialog and its refill form. If the app state singleton exists, createBuilder
 * fills a spinner with its profiles, wires tank selection, refill, navigation and a fragment
 * result listener, then preselects a tank. Otherwise it shows a fallback layout with a single
 * navigation button. FuelFormDialog attaches one AmountValidator to both amount fields and turns
 * their validated tags into a result Bundle.
 */
package app.fuel.dialog;

import app.fuel.FuelGaugeProfile;

import app.listeners.CallbackHandler;

import app.listeners.Units;

import app.ui.util.UiUtils;

import app.state.AppState;

import ui.autosize.AutoSizeTextView;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import net.melmeza.melmeza.R;

import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

import net.melmeza.melmeza.gui.FocusEditorListener;

import net.melmeza.melmeza.gui.NegativeButtonDialog;

import net.melmeza.melmeza.gui.RequestKeyDialog;

public class FuelDialog extends NegativeButtonDialog {
    public FuelGaugeProfile tanks;

    @Override
    public final AlertDialog.Builder createBuilder() {
        final Context ctx = this.requireContext();
        final View view;

        // A null singleton means profiles are not available, so the fallback layout is used
        // instead.
        if ( AppState.instance != null ) {
            view = View.inflate( ctx, R.layout.dialog_fuel, null );
            ( (TextView)view.findViewById( R.id.fuelDialogHeader ) ).setSelected( true );

            final AutoSizeTextView fuelView = view.findViewById( R.id.fuelValue );
            final AutoSizeTextView totalView = view.findViewById( R.id.totalValue );
            final AutoSizeTextView mileageView = view.findViewById( R.id.mileageValue );
            final AutoSizeTextView chargeView = view.findViewById( R.id.chargeValue );
            final AutoSizeTextView costView = view.findViewById( R.id.costValue );
            final Spinner tankSpinner = view.findViewById( R.id.fuelDialogTankChooser );

            // Each profile appears in the spinner through its toString in a single-line list item.
            tankSpinner.setAdapter(
                new ArrayAdapter<>( ctx, android.R.layout.simple_list_item_1, AppState.instance.profiles )
            );
            tankSpinner.setOnItemSelectedListener(
                new TankSelectionListener(
                    this, fuelView, mileageView, costView, ctx, totalView, view, chargeView
                )
            );

            final View.OnClickListener clickRefill = new GenericClickListener( this, fuelView, ctx, 0 );

            view.findViewById( R.id.refillButton ).setOnClickListener( clickRefill );

            view.findViewById( R.id.detailsButton ).setOnClickListener(new FuelDialogNavListener(this, 1));
            view.findViewById( R.id.tankButton ).setOnClickListener( new FuelDialogNavListener( this, 2 ) );
            view.findViewById( R.id.backupButton ).setOnClickListener( new FuelDialogNavListener( this, 3 ) );
            // Results posted under key "result" to the parent fragment manager go to the
            // CallbackHandler while this dialog is the lifecycle owner.
            this.getParentFragmentManager().setFragmentResultListener( "result", this, new CallbackHandler(this, 17) );

            final String defaultTankId = this.requireActivity().getIntent().getStringExtra(
                "fuelDialogTankId"
            );

            // With a tank id extra, profiles are scanned in order and the first whose first equals
            // the id is selected. If none matches, setSelection is not called and the spinner
            // keeps its default position.
            if (defaultTankId != null) {
                final Adapter adapter = tankSpinner.getAdapter();
                final int size = adapter.getCount();
                FuelGaugeProfile tank;

                for (int i = 0; i < size; i++) {
                    tank = (FuelGaugeProfile) adapter.getItem(i);

                    if (defaultTankId.equals(tank.first)) {
                        tankSpinner.setSelection(i);

                        break;
                    }
                }
            }
            else {
                // Without the extra, the first profile is selected explicitly.
                tankSpinner.setSelection(0);
            }
        }
        else {
            view = View.inflate( ctx, R.layout.dialog_missing_singleton, null );
            view.findViewById( R.id.missingListButton ).setOnClickListener( new FuelDialogNavListener( this, 0 ) );
        }

        // Both layouts must contain fuelDialogWarning, because this lookup runs after either
        // branch and its result is used unchecked.
        final HtmlTextView warnView = view.findViewById( R.id.fuelDialogWarning );
        warnView.setHtmlText(
            com.bumptech.glide.c_2.k(
                R.string.msg_warning,
                this.getString( R.string.prefIndicatorFuelGaugeEntryTitle ) +  ": " +
                this.getString( R.string.menuFuelGaugeErrorTitle )
            )
        );

        return super.createBuilder()
            .setTitle( R.string.title_fuel_list )
            .setView( view )
        ;
    }

    public static class FuelFormDialog extends RequestKeyDialog {
        public FuelFormDialog() {
        }

        @Override
        public final int getPositiveButtonText() {
            return R.string.menuComplete;
        }

        /**
         * Checks the litres field, then the paid field, and returns null as soon as either lacks a
         * parsed amount, so callers get a Bundle only when both are valid.
         */
        @Override
        public final Bundle viewToBundle(final View view) {
            final Bundle data = new Bundle();

            for ( final int fieldId : new int[]{ R.id.amountLitres, R.id.amountPounds } ) {
                // The field is looked up from the root view, so it is found anywhere in the
                // dialog's window.
                final TextInputEditText edit = view.getRootView().findViewById( fieldId );

                // Force validation of the field so its tag is current
                if ( edit.hasFocus() ) {
                    // Clearing focus fires the focus listener, while an unfocused field gets the
                    // listener called directly. Either way AmountValidator.onFocusLost re-parses
                    // only if the text changed.
                    edit.clearFocus();
                }
                else {
                    edit.getOnFocusChangeListener().onFocusChange( edit, false );
                }

                final AmountTag tag = (AmountTag)edit.getTag();

                // A null tag means the field was never validated, and a null amount means parsing
                // failed or gave zero.
                if ( tag == null || tag.amount == null ) {
                    return null;
                }

                Editable editable;

                // For litres, both the typed text and the parsed value are kept: text "40" with
                // amount 40.0 stores fuelAmountUser "40" and fuelAmount 40.0. The paid field
                // stores only paidAmount.
                if ( fieldId == R.id.amountLitres ) {
                    editable = edit.getText();
                    Objects.requireNonNull( editable );
                    data.putString( "fuelAmountUser", editable.toString() );
                    data.putFloat( "fuelAmount", tag.amount );
                }
                else {
                    data.putFloat( "paidAmount", tag.amount );
                }
            }

            // The keyboard is hidden only on success, because the early null returns skip this
            // step.
            UiUtils.hideKeyboard( view );

            return data;
        }

        @Override
        public final View createContentView(final Context context) {
            final View view = View.inflate( this.requireContext(), R.layout.refill_dialog, null );
            // A single validator serves both fields, telling them apart by view id.
            final FocusEditorListener listener = new AmountValidator( this );

            for (
                int fieldId : new int[]{ R.id.amountLitres, R.id.amountPounds }
            ) {
                final TextInputEditText edit = view.findViewById( fieldId );

                edit.setOnFocusChangeListener( listener );
                edit.setOnEditorActionListener( listener );
            }

            final TextInputLayout root = view.findViewById( R.id.litresInput );
            // The hints embed the unit symbols: litres for the amount and the unitless symbol for
            // the paid cost.
            root.setHint( this.getString( R.string.title_refill, Units.litreUnit.symbol ) );

            final TextInputLayout placeholder = view.findViewById( R.id.costInput );
            placeholder.setHint(
                this.getString( R.string.title_payed, Units.noUnit.symbol )
            );

            return view;
        }
    }
}
