/*
 * Lets a view or an animation receive an applied text color.
 */
package ui.autosize;

public interface ColorAnimatable {

    void applyTextColor(int color);
}
