/*
 * Mutable holder for a label, value and hint with two text colors.
 */
package mm.purchasesdk.core.ui;

import android.graphics.Color;

public final class TextStyle {
   public int textColor = 0xff818181;
   public int valueColor = Color.BLACK;
   public String mValue;
   public String label;
   public String hint;
}
