/*
 * Anchor and length constants. Several anchors share a value: LEFT and TOP are both 0, and BOTTOM
 * and RIGHT are both 3. The length constants are all negative.
 */
package tools.swing.layout;

public interface TableLayoutConstants {
  // Anchor
  public static final int LEFT = 0;
  public static final int TOP = 0;
  public static final int CENTER = 1;
  public static final int FULL = 2;
  public static final int BOTTOM = 3;
  public static final int RIGHT = 3;
  public static final int LEADING = 4;
  public static final int TRAILING = 5;
  // Length
  public static final double FILL = -1.0;
  public static final double PREFERRED = -2.0;
  public static final double MINIMUM = -3.0;
}
