/*
 * Shows text that may hold HTML markup and makes its links respond to touches through one
 * LinkHandler movement method that is shared between views.
 */
package net.melmeza.melmeza.gui.layout.text;

import android.content.Context;
import android.util.AttributeSet;

import b.b.i.z;

import app.main.core.util.AppUtils;
import app.main.core.util.LinkHandler;

/**
 * Displays HTML-formatted text with clickable links.
 */

public class HtmlTextView extends z {

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The first HtmlTextView creates the shared LinkHandler, and every later one reuses it.
        if (LinkHandler.instance == null) {
            LinkHandler.instance = new LinkHandler();
        }
        setMovementMethod(LinkHandler.instance);
    }

    /**
     * The text must not be null, because contains is called on it.
     */
    public void setHtmlText(String text) {
        // text containing '<' is treated as HTML
        setText(text.contains("<") ? AppUtils.HtmlUtils.fromHtml(text) : text);
    }
}
