package ui.autosize;

/**
 * Marks the auto-size text views that scroll their text (see ScrollingAutoSizeTextView).
 */
public interface GestureState {
}
