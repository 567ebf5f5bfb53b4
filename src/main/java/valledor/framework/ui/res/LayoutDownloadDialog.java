/*
 * Builds the message area of a download dialog. buildMessage fills a RelativeLayout with an error
 * text, a progress label and a progress bar, then adds it under the title bar. Heights and margins
 * come from the dimens table, scaled through ResourceDrawables.scaleForOrientation with the
 * windowManager and configuration fields. Callers reach the three views through getters, and
 * setProgress moves the bar once it exists.
 */
package valledor.framework.ui.res;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Message area with an error text, a "download progress" label and a progress bar.
 */
public class LayoutDownloadDialog extends LayoutDialog
{
  /**
   * Both stay null until buildMessage assigns them, so setProgress checks the bar before using it.
   */
  private TextView progressLabel = null;
  private SafProgressBar progressBar = null;

  private String subtitle;

  public LayoutDownloadDialog(WindowManager manager, Context context, int[] layout)
  {
    super(manager, context);
    // Runs after super() and after the field initializers, so views assigned while the layout is
    // built are not reset to null afterward.
    buildLayout(layout);
  }

  @Override
  protected final void buildMessage()
  {
    Log.e("LayoutDialogStyleB", "setMessage()...start");
    this.messageLayout = new RelativeLayout(getContext());
    this.messageLayout.setId(2);
    this.messageLayout.setBackgroundColor(-2368549);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(0, 0);
    // dimens[9] is the area height. Rule 3 places it below the title bar (id 1), and id 2 anchors
    // the base bottom bar.
    localLayoutParams.height = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[9], this.configuration);
    // -1 is MATCH_PARENT, so the area spans the full dialog width.
    localLayoutParams.width = -1;
    localLayoutParams.addRule(RelativeLayout.BELOW, 1);
    this.messageText = new TextView(getContext());
    RelativeLayout.LayoutParams messageTextLayoutParams = new RelativeLayout.LayoutParams(0, 0);
    messageTextLayoutParams.height = -2;
    // -2 is WRAP_CONTENT. The text keeps margins of dimens[10] on the left and right and
    // dimens[11] on top, with none below.
    messageTextLayoutParams.width = -2;
    messageTextLayoutParams.setMargins(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[11], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), 0);
    this.messageText.setText("中国移动话费支付服务下载出错，请检查网络后重试。");
    this.messageText.setTextSize(16.0F);
    this.messageText.setTextColor(-13487566);
    this.messageLayout.addView(this.messageText, messageTextLayoutParams);
    this.progressLabel = new TextView(getContext());
    RelativeLayout.LayoutParams layoutParamsLabel = new RelativeLayout.LayoutParams(0, 0);
    layoutParamsLabel.height = -2;
    layoutParamsLabel.width = -2;
    // dimens[13] is the label's left margin and dimens[12] its top margin.
    layoutParamsLabel.setMargins(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[13], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[12], this.configuration), 0, 0);
    messageTextLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -1);
    this.progressLabel.setText("下载进度");
    this.progressLabel.setTextSize(16.0F);
    this.progressLabel.setTextColor(-13487566);
    // The label has no position rules, so RelativeLayout places it from the area's top-left corner
    // by its margins alone.
    this.messageLayout.addView(this.progressLabel, layoutParamsLabel);

    // These raw values are scaled for orientation the same way as the dimens entries.
    SafProgressBar.ProgressParams params = new SafProgressBar.ProgressParams(
      ResourceDrawables.scaleForOrientation(windowManager, 24, configuration),
      ResourceDrawables.scaleForOrientation(windowManager, 48, configuration),
      ResourceDrawables.scaleForOrientation(windowManager, 24, configuration),
      ResourceDrawables.scaleForOrientation(windowManager, 48, configuration),
      ResourceDrawables.scaleForOrientation(windowManager, 100, configuration),
      0);
    // The bar returned by create is used without a null check, so the setProgress and setMax calls
    // below need it to be non-null.
    progressBar = SafProgressBar.create(context, params, -14842145, -1);
    Log.e("LayoutDialogStyleB", "mProgressBar:" + progressBar);
    // Progress runs from 0 to 100 and starts empty.
    this.progressBar.setProgress(0);
    this.progressBar.setMax(100);
    RelativeLayout.LayoutParams layoutParamsProgressBar = 
      new RelativeLayout.LayoutParams(-1, -1);

    // The bar fills the area within margins from dimens[13] (both sides), dimens[14] (top) and
    // dimens[15] (bottom).
    layoutParamsProgressBar.setMargins(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[13], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[14], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[13], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[15], this.configuration));

    this.progressBar.setLayoutParams(layoutParamsProgressBar);
    // The same params object goes to setLayoutParams and to addView, so the margins set above are
    // the ones the area lays out with.
    this.messageLayout.addView(this.progressBar, layoutParamsProgressBar);

    // The area is attached last, once all three children are in it.
    addView(this.messageLayout, localLayoutParams);
  }

  public final TextView getMessageText()
  {
    return this.messageText;
  }

  public final SafProgressBar getProgressBar()
  {
    // Logs every call along with the current bar, even when it is null.
    Log.e("LayoutDialogStyleB", "getmProgressBar()...mProgressBar:" + this.progressBar);
    return this.progressBar;
  }

  public final TextView getProgressLabel()
  {
    return this.progressLabel;
  }

  /**
   * Ignored while progressBar is null.
   */
  public void setProgress(int progress)
  {
    // The value goes straight to the bar, whose max is set to 100 in buildMessage, so 40 means 40
    // out of those 100.
    if (this.progressBar != null)
      this.progressBar.setProgress(progress);
  }
}
