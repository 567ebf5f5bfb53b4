/*
 * Provides an empty, fully see-through RelativeLayout that asks its parent for all of its width
 * and height.
 */
package valledor.framework.ui.res;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

/**
 * Fills its parent with a fully transparent background and adds no children
 * itself.
 */
public class LayoutUpdateHint extends RelativeLayout
{
  private WindowManager windowManager;

  public LayoutUpdateHint(WindowManager manager, Context context)
  {
    super(context);
    // The params are set before any parent exists and take effect when the view is added to one.
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
    setLayoutParams(layoutParams);
    setBackgroundColor(Color.TRANSPARENT);
  }
}
