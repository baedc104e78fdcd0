/*
 * A constant table of twelve int attribute ids exposed as attrs; code that reads entries by index
 * depends on this order.
 */
package app.theme;

public abstract class ThemeAttrs {
  public static final int[] attrs =
      new int[] {
              16842948,
              16842987,
              16842993,
              2130969080,
              2130969081,
              2130969082,
              2130969083,
              2130969084,
              2130969249,
              2130969576,
              2130969642,
              2130969657
      };
}
