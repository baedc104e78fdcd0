/*
 * Builds the about dialog from an inflated layout. It wires a click listener on one view and fills
 * a fixed version label plus HTML text formed from two string resources. It then puts that view
 * and a title on the builder.
 */
package net.melmeza.melmeza.gui;

import app.auth.ActionClickListener;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.c_2;

import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public class AboutDialog extends NegativeButtonDialog {
    @Override
    public final AlertDialog.Builder createBuilder() {
        final View view = View.inflate(this.getActivity(), 2131558486, null);
        final View actionButton = view.findViewById(2131361909);
        actionButton.setOnClickListener(new ActionClickListener(13));

        final TextView versionText = (TextView)view.findViewById(2131361910);
        versionText.setText("2.10.143");

        final HtmlTextView htmlTextView = (HtmlTextView)view.findViewById(2131362491);
        htmlTextView.setHtmlText(c_2.j(2131951763, 2131951739));

        // super returns the builder cached in BaseDialog with the negative button already added,
        // so the view and title go onto that same instance.
        final AlertDialog.Builder builder = super.createBuilder();
        builder.setView(view);
        builder.setTitle(this.getString(2131952694));
        return builder;
    }
}
