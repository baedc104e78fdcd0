/*
 * Replaces the plain message body of AlertIconDialog with an HtmlTextView filled from the required
 * "htmlText" argument. It keeps AlertIconDialog's icon, title and negative button.
 */
package net.melmeza.melmeza.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.BaseBundle;
import android.view.View;

import java.util.Objects;

import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public class HtmlMessageDialog extends AlertIconDialog {

    @Override
    public AlertDialog.Builder createBuilder() {
        final BaseBundle arguments = this.requireArguments();
        final Context ctx = this.requireContext();
        final View view = View.inflate(ctx, 2131558505, null);

        final HtmlTextView htmlTextView = (HtmlTextView)view.findViewById(2131362264);
        final String htmlText = arguments.getString("htmlText");
        // A missing htmlText throws NullPointerException while the dialog is being built.
        Objects.requireNonNull(htmlText);
        htmlTextView.setHtmlText(htmlText);

        // super also applies any plain "message" argument, so that message and this view can both
        // appear.
        return super.createBuilder().setView(view);
    }
}
