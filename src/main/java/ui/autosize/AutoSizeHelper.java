/*
 * Contract for helpers that size a view's text from its measure specs.
 */
package ui.autosize;

public interface AutoSizeHelper {

    boolean shouldUpdate(String text);

    float getCurrentTextSize();

    void onSizeChanged(int width, int height);

    void reset();
}
