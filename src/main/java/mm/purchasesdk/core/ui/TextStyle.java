package mm.purchasesdk.core.ui;

/**
 * Holder of public fields with no behaviour; callers read and write them directly.
 */
public final class TextStyle {
   public int textColor = 0xff818181;
   public int backgroundColor = 0xff000000;
   public String mValue;
   public String label;
   public String hint;
}
