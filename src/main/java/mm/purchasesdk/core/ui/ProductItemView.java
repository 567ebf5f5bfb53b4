package mm.purchasesdk.core.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * The value text of a product row. A marquee only scrolls in a view that is focused, so this view
 * reports itself focused; a long single-line value then scrolls without taking the input focus.
 */
public final class ProductItemView extends TextView {

    public ProductItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
