/*
 * Fills the base dialog's message area with an update prompt. The prompt stacks two weighted text
 * lines, a checkbox and a hidden notice in a vertical column, inside a view with id 2 placed below
 * the title bar. The constructor passes the layout dimensions straight to buildLayout, which calls
 * buildMessage between the title bar and the bottom bar. dimens indexes 9 to 15 size this part.
 * The checkbox state is copied into remindChecked on each change, and callers read it back with
 * isRemindChecked or change the views through the getters.
 */
package valledor.framework.ui.res;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LayoutUpdateDialog extends LayoutDialog
{
  private LinearLayout contentColumn = null;
  private TextView promptText = null;
  private TextView upgradeText = null;
  private CheckBox remindCheckBox = null;
  private boolean remindChecked = false;
  private String subtitle;

  /**
   * Builds the whole view tree before returning, so the getters return views as soon as
   * construction ends.
   */
  public LayoutUpdateDialog(WindowManager manager, Context context, int[] layout)
  {
    super(manager, context);
    buildLayout(layout);
  }

  @Override
  protected final void buildMessage()
  {
    Log.e("LayoutDialogStyleA", "setMessage()...start");
    this.messageLayout = new RelativeLayout(getContext());
    // The base bottom bar anchors below id 2. layoutParams puts this area under id 1, the title
    // bar.
    this.messageLayout.setId(2);
    this.messageLayout.setBackgroundColor(-2368549);
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(0, 0);
    // The area is dimens[9] tall and as wide as the dialog.
    layoutParams.height = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[9], this.configuration);
    layoutParams.width = -1;
    layoutParams.addRule(RelativeLayout.BELOW, 1);
    this.contentColumn = new LinearLayout(getContext());
    this.contentColumn.setBackgroundColor(-2368549);
    this.contentColumn.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, 0);
    // The column fills the whole message area, so the weights below split its height.
    localLayoutParams.height = -1;
    localLayoutParams.width = -1;
    this.messageLayout.addView(this.contentColumn, localLayoutParams);
    this.messageText = new TextView(getContext());
    LinearLayout.LayoutParams messageTextLayoutParams = new LinearLayout.LayoutParams(0, 0);
    messageTextLayoutParams.width = -1;
    messageTextLayoutParams.height = 0;
    // Heights come from the weights: 25 + 25 + 22 = 72 for the visible children. Each text line
    // gets 25/72 of the column and the checkbox 22/72. The hidden notice's 22 counts only once it
    // is shown.
    messageTextLayoutParams.weight = 25.0F;
    this.messageText.setText("您手机上的中国移动支付服务有新版本（大小：100KB）可供升级。");
    this.messageText.setTextSize(16.0F);
    this.messageText.setTextColor(-13487566);
    // dimens[10] pads the left and right sides and dimens[11] pads the top.
    this.messageText.setPadding(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[11], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, 0, this.configuration));
    this.contentColumn.addView(this.messageText, messageTextLayoutParams);
    this.promptText = new TextView(getContext());
    LinearLayout.LayoutParams promptLayoutParams = new LinearLayout.LayoutParams(0, 0);
    promptLayoutParams.width = -1;
    promptLayoutParams.height = 0;
    promptLayoutParams.weight = 25.0F;
    this.promptText.setText("升级新版本，更便捷，更安全地使用话费进行快捷支付，是否下载？");
    this.promptText.setTextSize(16.0F);
    this.promptText.setTextColor(-13487566);
    // Same side padding as the message, with dimens[12] for the top.
    this.promptText.setPadding(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[12], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[10], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, 0, this.configuration));
    this.contentColumn.addView(this.promptText, promptLayoutParams);
    this.remindCheckBox = new CheckBox(getContext());
    LinearLayout.LayoutParams checkboxLayoutParams = new LinearLayout.LayoutParams(0, 0);
    checkboxLayoutParams.width = -2;
    // The checkbox wraps its width and is indented by dimens[15].
    checkboxLayoutParams.leftMargin = ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[15], this.configuration);
    checkboxLayoutParams.height = 0;
    checkboxLayoutParams.weight = 22.0F;
    this.remindCheckBox.setTextSize(16.0F);
    this.remindCheckBox.setTextColor(-16687955);
    this.remindCheckBox.setText("不再提醒");
    this.remindCheckBox.setChecked(false);
    // dimens[14] pads the left side and dimens[13] the top.
    this.remindCheckBox.setPadding(ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[14], this.configuration), ResourceDrawables.scaleForOrientation(this.windowManager, this.dimens[13], this.configuration), 0, 0);
    this.remindCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      public final void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
      {
        // Keeps remindChecked equal to the checkbox. This covers user taps and setChecked calls
        // made through getRemindCheckBox, since both fire this listener when the state changes.
        LayoutUpdateDialog.this.remindChecked = paramAnonymousBoolean;
        Log.e("LayoutDialogStyleA", "sCheckValue:" + LayoutUpdateDialog.this.remindChecked);
      }
    });
    contentColumn.addView(remindCheckBox, checkboxLayoutParams);

    upgradeText = new TextView(getContext());
    LinearLayout.LayoutParams upgradeTextLayoutParams = new LinearLayout.LayoutParams(0, 0);
    upgradeTextLayoutParams.width = -1;
    upgradeTextLayoutParams.height = 0;
    upgradeTextLayoutParams.weight = 22.0F;
    upgradeText.setText("您需要升级此版本才能使用支付服务");
    upgradeText.setTextSize(16.0F);
    upgradeText.setTextColor(-16687955);
    // Same side padding as the other lines, with dimens[13] for the top.
    upgradeText.setPadding(ResourceDrawables.scaleForOrientation(windowManager, dimens[10], configuration), ResourceDrawables.scaleForOrientation(windowManager, dimens[13], configuration), ResourceDrawables.scaleForOrientation(windowManager, dimens[10], configuration), ResourceDrawables.scaleForOrientation(windowManager, 0, configuration));
    // Hidden, so the notice takes no space and no weight until a caller shows it through
    // getUpgradeText.
    upgradeText.setVisibility(View.GONE);
    contentColumn.addView(upgradeText, upgradeTextLayoutParams);

    // Attached to the dialog only after its column is filled.
    addView(this.messageLayout, layoutParams);
  }

  public final TextView getMessageText() {
    return this.messageText;
  }

  public final CheckBox getRemindCheckBox() {
    return this.remindCheckBox;
  }

  public final TextView getUpgradeText() {
    return this.upgradeText;
  }

  /**
   * Stays false until the checkbox is first checked.
   */
  public final boolean isRemindChecked() {
    return this.remindChecked;
  }
}
