/*
 * Checks the litres and paid-amount fields of the refill form when editing finishes or focus
 * leaves. The text is parsed, a toast is shown for unparsable or zero input, and the outcome is
 * stored as an AmountTag on the field. FuelFormDialog.viewToBundle later reads these tags to build
 * its result.
 */
package app.fuel.dialog;

import app.listeners.Units;

import app.ui.util.UiUtils;

import android.widget.EditText;

import androidx.fragment.app.Fragment;

import net.melmeza.melmeza.R;

import net.melmeza.melmeza.gui.FocusEditorListener;

public final class AmountValidator extends FocusEditorListener {
    public final FuelDialog.FuelFormDialog fragment;

    public AmountValidator( final FuelDialog.FuelFormDialog fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final boolean canFinishEditing(final EditText editText) {
        final String text = editText.getText().toString();
        final Fragment fragment = this.fragment;
        Float value = null;

        try {
            final float f;

            // The litres field parses through the litre unit, and any other field id, here the
            // paid amount, parses as a locale float.
            if ( editText.getId() == R.id.amountLitres ) {
                f = Units.litreUnit.parse( text );
            }
            else {
                f = Units.parseFloatLocale( text );
            }
            
            if ( f != 0 ) {
                value = f;
            }
            else {
                // A zero value is routed through the same catch as unparsable text, so both cases
                // show the msg_invalid_number toast with their own detail text.
                throw new NumberFormatException( fragment.getString( R.string.msg_amount_zero ) );
            }
        }
        catch ( NumberFormatException ex ) {
            UiUtils.toast( fragment.getString( R.string.msg_invalid_number, ex.getMessage() ), false );
        }

        // The tag is set even on failure, with a null amount, so the text is still recorded for
        // onFocusLost and viewToBundle sees the field as invalid.
        editText.setTag( new AmountTag( text, value ) );

        return value != null;
    }

    @Override
    public final void onFocusLost(final EditText editText) {
        // The tag is null until the field has been checked once, so that case always validates.
        final AmountTag tag = (AmountTag)editText.getTag();

        // Only re-validate when the text changed since the last check
        if ( tag == null || !tag.text.equals( editText.getText().toString() ) ) {
            this.canFinishEditing( editText );
        }
    }
}
