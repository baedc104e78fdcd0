/*
 * Turns a text into a Runnable that applies it when run.
 */
package ui.autosize;

public interface TextSetter {

    Runnable prepareText(String text);
}
