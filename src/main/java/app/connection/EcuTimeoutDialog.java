/*
 * Adds a title and two buttons to the HTML message dialog: the negative button sends action 0, to
 * extend the timeout, and the neutral button action 1, to stop the connection.
 */
package app.connection;

import android.app.AlertDialog;

import net.melmeza.melmeza.gui.HtmlMessageDialog;

public class EcuTimeoutDialog extends HtmlMessageDialog {

    @Override
    public final AlertDialog.Builder createBuilder() {
        return super.createBuilder()//
                .setTitle(2131952721)//
                .setNegativeButton(2131952001, new DialogClickListener(this, 0))//
                .setNeutralButton(2131951804, new DialogClickListener(this, 1));
    }
}
