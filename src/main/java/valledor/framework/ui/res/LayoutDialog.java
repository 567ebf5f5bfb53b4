/*
 * Builds a full-screen dialog view in code, stacked from top to bottom: a title bar with text and
 * a logo, a message area that the subclass supplies, and a bottom bar with confirm and cancel
 * buttons. A subclass constructor must call buildLayout with its dimension array before the view
 * is used. buildLayout copies the values into dimens and builds the three parts, passing each size
 * through ResourceDrawables.scaleForOrientation. The parts are linked by view id: the title bar
 * takes id 1, the subclass area must take id 2 and sit below it, and the bottom bar anchors below
 * id 2. Button clicks go to the listeners set through the setters, and nothing happens when none
 * is set.
 */
package valledor.framework.ui.res;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public abstract class LayoutDialog extends RelativeLayout
{
  protected WindowManager windowManager = null;
  protected Context context = null;
  private RelativeLayout titleBar = null;
  private TextView titleText = null;
  private ImageView logoView = null;
  protected RelativeLayout messageLayout = null;

  protected TextView messageText = null;
  private RelativeLayout bottomLayout = null;
  private LinearLayout buttonRow = null;
  private TextView confirmButton = null;
  private TextView cancelButton = null;
  private static int ACTION_CONFIRM = 1;
  private static int ACTION_CANCEL = 2;
  /**
   * Indexes used here: 0 and 1 for the outer padding, 2 to 7 for the title bar, 8 for the bottom
   * bar height. Subclasses use 9 to 15 for the message area.
   */
  protected int[] dimens = new int[16];
  protected Configuration configuration;
  private String dialogTitle;

  /**
   * Stores the window manager, the context and its current configuration, which every scaled size
   * uses later. It builds no views, so the subclass must call buildLayout.
   */
  public LayoutDialog(WindowManager wm, Context context)
  {
    super(context);
    this.windowManager = wm;
    this.context = context;
    this.configuration = this.context.getResources().getConfiguration();
  }

  protected final void buildLayout(int[] layout) {
    // Copies only layout.length values, so missing ones stay 0. An array longer than 16 throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < layout.length; i++) {
      this.dimens[i] = layout[i];
    }
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
    // -1 is match_parent, so the dialog fills its parent in both directions.
    layoutParams.height = -1;
    layoutParams.width = -1;
    setLayoutParams(layoutParams);
    setBackgroundColor(16777215);
    // dimens[0] pads the left and right sides and dimens[1] pads the top. The bottom gets no
    // padding.
    setPadding(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[0], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[1], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[0], this.configuration), 0);
    buildTitleBar();
    buildMessage();
    buildBottomBar();
  }

  private void buildTitleBar()
  {
    Log.e("LayoutDialog", "setTitleBar()...start");
    this.titleBar = new RelativeLayout(getContext());
    // The subclass message area places itself below id 1.
    this.titleBar.setId(1);
    this.titleBar.setBackgroundColor(-16687957);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
    // The bar is dimens[2] tall and as wide as the dialog.
    layoutParams.height = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[2], this.configuration);
    layoutParams.width = -1;
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    this.titleText = new TextView(getContext());
    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(0, 0);
    // -2 is wrap_content, so the title text takes only the size of its text, with margins from
    // dimens[3] and dimens[4].
    layoutParams2.height = -2;
    layoutParams2.width = -2;
    layoutParams2.setMargins(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[3], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[4], this.configuration), 0, 0);
    layoutParams2.addRule(RelativeLayout.ALIGN_RIGHT, -1);
    this.titleText.setText("下载出错");
    this.titleText.setTextSize(26.0F);
    this.titleText.setTextColor(Color.WHITE);
    this.titleBar.addView(this.titleText, layoutParams2);
    this.logoView = new ImageView(getContext());
    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(0, 0);
    // The logo's height comes from dimens[6], its width from dimens[7], and its top margin from
    // dimens[5].
    layoutParams3.height = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[6], this.configuration);
    layoutParams3.width = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[7], this.configuration);
    layoutParams3.setMargins(0, ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[5], this.configuration), 0, 0);
    // The logo sits at the title bar's right edge.
    layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    // A missing or unreadable asset only prints the stack trace. The logo view is still added, but
    // with no image.
    try
    {
      InputStream logo = getResources().getAssets().open("mmiap/image/vertical/logo1.png");
      this.logoView.setImageBitmap(BitmapFactory.decodeStream(logo));
      logo.close();
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
    this.titleBar.addView(this.logoView, layoutParams3);
    addView(this.titleBar, layoutParams);
  }

  protected abstract void buildMessage();

  private void buildBottomBar()
  {
    Log.e("LayoutDialog", "setBottom()...start");
    this.bottomLayout = new RelativeLayout(getContext());
    this.bottomLayout.setBackgroundColor(Color.WHITE);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
    // The bar is dimens[8] tall and as wide as the dialog.
    layoutParams.height = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[8], this.configuration);
    layoutParams.width = -1;
    // Anchored to id 2, the subclass message area.
    layoutParams.addRule(RelativeLayout.BELOW, 2);
    this.buttonRow = new LinearLayout(getContext());
    this.buttonRow.setBackgroundColor(-3947581);
    this.buttonRow.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, 0);
    layoutParams1.height = -1;
    // The button row fills the whole bottom bar.
    layoutParams1.width = -1;
    this.bottomLayout.addView(this.buttonRow, layoutParams1);
    this.confirmButton = new TextView(getContext());
    this.confirmButton.setGravity(Gravity.CENTER);
    this.confirmButton.setClickable(true);
    // The state sets pair with the colours by position. Pressed comes first because a
    // StateListDrawable uses the first set that matches, so the pressed colour shows while the
    // button is held.
    StateListDrawable localStateListDrawable = ResourceDrawables.createStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled } }, new int[] { -7698296, -9540499 });
    this.confirmButton.setBackgroundDrawable(localStateListDrawable);
    this.confirmButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView)
      {
        // The listener field is read at click time, so a listener set after the layout is built
        // still takes effect.
        if (LayoutDialog.this.confirmListener != null) {
          LayoutDialog.this.confirmListener.onAction();
        }
      }
    });
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(0, 0);
    localLayoutParams2.height = -1;
    // Width 0 with weight 1 on both buttons splits the row's width evenly once the 1-pixel divider
    // is placed.
    localLayoutParams2.width = 0;
    localLayoutParams2.weight = 1.0F;
    this.confirmButton.setText("立即升级");
    this.confirmButton.setTextSize(20.0F);
    this.confirmButton.setTextColor(Color.WHITE);
    this.buttonRow.addView(this.confirmButton, localLayoutParams2);

    // A 1-pixel transparent view, so the row's background colour shows as a line between the two
    // buttons.
    View divider = new View(getContext());
    divider.setBackgroundColor(Color.TRANSPARENT);
    localLayoutParams2 = new LinearLayout.LayoutParams(0, 0);
    localLayoutParams2.height = -1;
    localLayoutParams2.width = 1;
    this.buttonRow.addView(divider, localLayoutParams2);

    this.cancelButton = new TextView(getContext());
    this.cancelButton.setGravity(Gravity.CENTER);
    this.cancelButton.setClickable(true);
    StateListDrawable localStateListDrawable2 = ResourceDrawables.createStateList(new int[][] { { android.R.attr.state_pressed }, { android.R.attr.state_enabled } }, new int[] { -7698296, -9540499 });
    this.cancelButton.setBackgroundDrawable(localStateListDrawable2);
    this.cancelButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramAnonymousView)
      {
        if (LayoutDialog.this.cancelListener != null) {
          LayoutDialog.this.cancelListener.onAction();
        }
      }
    });
    LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(0, 0);
    localLayoutParams3.height = -1;
    localLayoutParams3.width = 0;
    localLayoutParams3.weight = 1.0F;
    this.cancelButton.setText("取消");
    this.cancelButton.setTextSize(20.0F);
    this.cancelButton.setTextColor(Color.WHITE);
    this.buttonRow.addView(this.cancelButton, localLayoutParams3);
    addView(this.bottomLayout, layoutParams);
  }

  /**
   * Both fields start null. The two setters can replace or clear them at any time.
   */
  DialogListener cancelListener = null;
  DialogListener confirmListener = null;

  public void setOnDialogConfirmListener(DialogListener paramDialogListener)
  {
    this.confirmListener = paramDialogListener;
  }

  public void setOnDialogCancelListener(DialogListener paramDialogListener)
  {
    this.cancelListener = paramDialogListener;
  }

  /**
   * These getters return the views created by buildLayout, and null before it runs.
   */
  public final TextView getTitleText()
  {
    return this.titleText;
  }

  public final TextView getConfirmButton()
  {
    return this.confirmButton;
  }

  public final TextView getCancelButton()
  {
    return this.cancelButton;
  }

  /**
   * Callback with no arguments, run on the UI click that triggers it.
   */
  public static abstract interface DialogListener
  {
    public abstract void onAction();
  }
}
