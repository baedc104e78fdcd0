/*
 * Pairs a shown text with a value. toString returns text, which is what adapters that display
 * objects through toString, such as ArrayAdapter, show.
 */
package net.melmeza.melmeza.gui;

/**
 * An entry of a list or spinner: the text shown and a longer description (value).
 */
public class ListItem {
    public final String text;
    public final String value;

    public ListItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
