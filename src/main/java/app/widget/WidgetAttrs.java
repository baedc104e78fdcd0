/*
 * Three constant int attribute ids exposed as attrs; code that reads them by position depends on
 * this order.
 */
package app.widget;

public abstract class WidgetAttrs {
  public static final int[] attrs =
      new int[] {2130968737, 2130968881, 2130969583};
}
