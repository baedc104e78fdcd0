/*
 * Builds a dialog whose HTML text joins two paragraphs. Each paragraph is formatted from a pair of
 * string resources, with the second already resolved through getString. The method then sets a
 * click handler on one view and puts the title and view on the negative-button builder.
 */
package net.melmeza.melmeza.gui;

import android.app.AlertDialog;
import android.view.View;

import com.bumptech.glide.c_2;

import app.preferences.dialog.ClickHandler;

import net.melmeza.melmeza.gui.layout.text.extended.HtmlTextView;

public class HtmlListDialog extends NegativeButtonDialog {

    @Override
    public final AlertDialog.Builder createBuilder() {
        final View contentView = View.inflate(this.getActivity(), 2131558504, null);

        final StringBuilder htmlBuilder = new StringBuilder();
        final int[][] entries = {
                { 2131951756, 2131952828 },
                { 2131951749, 2131952829 }
        };
        // The loop bound matches the two entries, and the separator is added only after the first.
        // The text therefore reads: first paragraph, two line breaks, second paragraph.
        for (int i = 0; i < 2; ++i) {
            final int[] entry = entries[i];
            final String paragraph = c_2.k(
                    entry[0],
                    this.getString(entry[1]));
            htmlBuilder.append(paragraph);
            if (i < 1) {
                htmlBuilder.append("<br><br>");
            }
        }
        final String htmlContent = htmlBuilder.toString();
        final HtmlTextView htmlTextView = (HtmlTextView)contentView.findViewById(2131362431);
        htmlTextView.setHtmlText(htmlContent);

        final View actionView = contentView.findViewById(2131362703);
        actionView.setOnClickListener(new ClickHandler(this, 23));

        final AlertDialog.Builder builder = super.createBuilder();
        builder.setTitle(2131952703);
        builder.setView(contentView);
        return builder;
    }
}
