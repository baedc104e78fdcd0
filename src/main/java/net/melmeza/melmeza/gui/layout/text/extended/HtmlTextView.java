/*
 * Text view whose links are clickable through a shared SafeLinkMovementMethod, plus a setter that
 * renders markup only when the input contains a tag opener.
 */
package net.melmeza.melmeza.gui.layout.text.extended;

import app.service.ApiHelper;

import app.ui.util.SafeLinkMovementMethod;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lazily creates the single static instance, which each later HtmlTextView reuses.
		if (SafeLinkMovementMethod.instance == null) {
			SafeLinkMovementMethod.instance = new SafeLinkMovementMethod();
		}
		setMovementMethod(SafeLinkMovementMethod.instance);
	}

	/**
	 * Sets HTML text as content.
	 * @param html the HTML text
	 */
	public void setHtmlText(String html) {
		// Text without '<' is set as is; otherwise API 24 and up go through ApiHelper.fromHtmlText
		// and older releases use the one-argument Html.fromHtml. A null html throws here.
		CharSequence content = html.contains("<") ?
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
						ApiHelper.fromHtmlText(html) : Html.fromHtml(html) : html;
		setText(content);
	}
}
