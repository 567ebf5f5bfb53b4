/*
 * A translucent, cancelable Dialog that shows one of four screens chosen by the tag given to
 * showState: an update prompt (17) built from LayoutUpdateDialog, or error (18), install (19) and
 * busy (20) screens built from LayoutDownloadDialog. Each build step copies a 16-entry layout
 * table picked by pqos (33 or 34) into layoutParams, creates the layout and makes it the content
 * view. It then wires the layout's confirm and cancel actions to wrappers that read this dialog's
 * listener fields at click time. Key-up events go to an optional KeyHandler, and updateProgress
 * forwards to the download layout once one exists.
 */
package valledor.framework.ui.res;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import valledor.framework.util.MyLogger;

public final class StatusDialog extends Dialog {
	/**
	 * Set only by tag 17; downloadDialog is set only by tags 18, 19 and 20, and each later build
	 * replaces the previous one.
	 */
	private LayoutUpdateDialog updateDialog;
	private LayoutDownloadDialog downloadDialog;

	/**
	 * The wrappers read these fields when an action fires, so listeners set after showState still
	 * take effect, and null fields are skipped.
	 */
	LayoutDialog.DialogListener confirmListener = null;
	LayoutDialog.DialogListener cancelListener = null;

	/**
	 * Receives a copy of one table below; if pqos is neither 33 nor 34, it keeps an earlier copy
	 * or all zeros.
	 */
	private int[] layoutParams = new int[16];
	private int reservedF;
	private int reservedG;
	private int reservedH;
	private int reservedI;
	private int reservedJ;
	private int reservedK;
	/**
	 * In each pair, the table without Alt is used when pqos is 33 and the Alt table when pqos is
	 * 34.
	 */
	private int[] defaultLayout = new int[] { 17, 214, 66, 25, 10, 10, 45, 165,
			71, 240, 22, 22, 22, 1, 49, 10 };
	private int[] altLayout = new int[] { 132, 30, 66, 25, 10, 10, 45, 165, 71,
			235, 22, 17, 20, 1, 49, 10 };

	/**
	 * The error and install tables hold identical values.
	 */
	private int[] errorLayout = new int[] { 17, 214, 66, 25, 10, 10, 45, 165,
			71, 120, 22, 27, 0, 0, 0, 0 };
	private int[] errorLayoutAlt = new int[] { 132, 70, 66, 25, 10, 10, 45,
			165, 71, 110, 22, 23, 0, 0, 0, 0 };
	private int[] installLayout = new int[] { 17, 214, 66, 25, 10, 10, 45, 165,
			71, 120, 22, 27, 0, 0, 0, 0 };
	private int[] installLayoutAlt = new int[] { 132, 70, 66, 25, 10, 10, 45,
			165, 71, 110, 22, 23, 0, 0, 0, 0 };
	private int[] busyLayout = new int[] { 17, 214, 66, 25, 10, 10, 45, 165,
			71, 220, 22, 27, 100, 22, 145, 42 };
	private int[] busyLayoutAlt = new int[] { 132, 70, 66, 25, 10, 10, 45, 165,
			71, 187, 22, 15, 85, 22, 130, 27 };

	private Activity activity = null;
	private static MyLogger logger = MyLogger.getLogger("SafDialog");

	/**
	 * position is passed to showState as the tag, so construction already builds the content;
	 * styleMain is not read.
	 */
	public StatusDialog(Activity activity, int styleMain, int position,
			int pqos) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		setCancelable(true);
		// Clears any cancel listener on the Dialog itself; cancel actions from the layouts go
		// through cancelListener instead.
		setOnCancelListener(null);
		this.activity = activity;
		showState(position, pqos);
	}

	public final LayoutUpdateDialog getUpdateDialog() {
		return this.updateDialog;
	}

	/**
	 * The handler is called for every key-up, but its boolean result is ignored and the superclass
	 * result is returned.
	 */
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.keyHandler != null)
			this.keyHandler.onKey(keyCode);
		return super.onKeyUp(keyCode, event);
	}

	public interface KeyHandler {
		boolean onKey(int keyCode);
	}

	private KeyHandler keyHandler = null;

	public final void setKeyHandler(KeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	public final void setConfirmListener(LayoutDialog.DialogListener listener) {
		this.confirmListener = listener;
	}

	public final void setCancelListener(LayoutDialog.DialogListener listener) {
		this.cancelListener = listener;
	}

	/**
	 * Needs a prior showState with tag 17; updateDialog stays null otherwise.
	 */
	public final boolean isActive() {
		// Reports the update layout's isRemindChecked state.
		return this.updateDialog.isRemindChecked();
	}

	public final void showState(int tag, int pqos) {
		// Unknown tags leave the current content and fields unchanged.
		switch (tag) {
		case 17:
			logger.d("SafDialog.update dialog...");
			buildUpdateDialog(pqos);
			break;
		case 18:
			logger.d("SafDialog.downloaderror dialog...");
			buildErrorDialog(pqos);
			break;
		case 19:
			logger.d("SafDialog.install dialog...");
			buildInstallDialog(pqos);
			break;
		case 20:
			logger.d("SafDialog.isdownloading dialog...");
			buildBusyDialog(pqos);
			break;
		default:
			break;
		}
	}

	private void buildUpdateDialog(int pqos) {
		// Copies all 16 entries of the chosen table over layoutParams.
		if (pqos == 33) {
			for (int i = 0; i < this.defaultLayout.length; i++)
				this.layoutParams[i] = this.defaultLayout[i];
		} else if (pqos == 34) {
			for (int i = 0; i < this.altLayout.length; i++)
				this.layoutParams[i] = this.altLayout[i];
		}

		// The update layout gets the dialog's context, while the download layouts below get the
		// activity.
		this.updateDialog = new LayoutUpdateDialog(
				this.activity.getWindowManager(), getContext(),
				this.layoutParams);
		setContentView(this.updateDialog);
		// Each build installs the same pair of forwarding wrappers on its layout.
		this.updateDialog.setOnDialogCancelListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.cancelListener != null)
					StatusDialog.this.cancelListener.onAction();
			}
		});
		this.updateDialog.setOnDialogConfirmListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.confirmListener != null)
					StatusDialog.this.confirmListener.onAction();
			}
		});
	}

	private void buildErrorDialog(int pqos) {
		if (pqos == 33) {
			for (int i = 0; i < this.errorLayout.length; i++)
				this.layoutParams[i] = this.errorLayout[i];
		} else if (pqos == 34) {
			for (int i = 0; i < this.errorLayoutAlt.length; i++)
				this.layoutParams[i] = this.errorLayoutAlt[i];
		}

		this.downloadDialog = new LayoutDownloadDialog(
				this.activity.getWindowManager(), this.activity,
				this.layoutParams);
		this.downloadDialog.getTitleText().setText("下载出错");
		this.downloadDialog.getMessageText().setText("中国移动话费支付服务下载出错，请检查网络后重试。");
		this.downloadDialog.getConfirmButton().setText("重试");
		// Error and install dialogs hide the progress bar, its label and the cancel
		// button, while the busy dialog keeps them.
		this.downloadDialog.getProgressBar().setVisibility(View.GONE);
		this.downloadDialog.getProgressLabel().setVisibility(View.GONE);
		this.downloadDialog.getCancelButton().setVisibility(View.GONE);
		setContentView(this.downloadDialog);
		this.downloadDialog.setOnDialogCancelListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.cancelListener != null)
					StatusDialog.this.cancelListener.onAction();
			}
		});
		this.downloadDialog.setOnDialogConfirmListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.confirmListener != null)
					StatusDialog.this.confirmListener.onAction();
			}
		});
	}

	private void buildInstallDialog(int pqos) {
		if (pqos == 33) {
			for (int i = 0; i < this.installLayout.length; i++)
				this.layoutParams[i] = this.installLayout[i];
		} else if (pqos == 34) {
			for (int i = 0; i < this.installLayoutAlt.length; i++)
				this.layoutParams[i] = this.installLayoutAlt[i];
		}

		this.downloadDialog = new LayoutDownloadDialog(
				this.activity.getWindowManager(), this.activity,
				this.layoutParams);
		this.downloadDialog.getTitleText().setText("新版本可用");
		this.downloadDialog
				.getMessageText()
				.setText(
						"中国移动话费支付服务新版本已经下载完毕，是否安装？");
		this.downloadDialog.getConfirmButton().setText("安装");
		this.downloadDialog.getProgressBar().setVisibility(View.GONE);
		this.downloadDialog.getProgressLabel().setVisibility(View.GONE);
		this.downloadDialog.getCancelButton().setVisibility(View.GONE);
		setContentView(this.downloadDialog);
		this.downloadDialog.setOnDialogCancelListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.cancelListener != null)
					StatusDialog.this.cancelListener.onAction();
			}
		});
		this.downloadDialog.setOnDialogConfirmListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.confirmListener != null)
					StatusDialog.this.confirmListener.onAction();
			}
		});
	}

	/**
	 * The busy screen keeps its progress bar, label and cancel button visible, and updateProgress
	 * drives the bar.
	 */
	private void buildBusyDialog(int pqos) {
		if (pqos == 33) {
			for (int i = 0; i < this.busyLayout.length; i++)
				this.layoutParams[i] = this.busyLayout[i];
		} else if (pqos == 34) {
			for (int i = 0; i < this.busyLayoutAlt.length; i++)
				this.layoutParams[i] = this.busyLayoutAlt[i];
		}

		this.downloadDialog = new LayoutDownloadDialog(
				this.activity.getWindowManager(), this.activity,
				this.layoutParams);
		this.downloadDialog.getTitleText().setText("新版本下载中");
		this.downloadDialog
				.getMessageText()
				.setText("中国移动话费支付服务新版本正在下载，请稍候。");
		this.downloadDialog.getConfirmButton().setText("后台下载");
		setContentView(this.downloadDialog);
		this.downloadDialog.setOnDialogCancelListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.cancelListener != null)
					StatusDialog.this.cancelListener.onAction();
			}
		});
		this.downloadDialog.setOnDialogConfirmListener(new LayoutDialog.DialogListener() {
			public final void onAction() {
				if (StatusDialog.this.confirmListener != null)
					StatusDialog.this.confirmListener.onAction();
			}
		});
	}

	/**
	 * Does nothing until tag 18, 19 or 20 has built a download dialog.
	 */
	public final void updateProgress(int progress) {
		// The value is passed to the layout as given, without clamping here.
		if (this.downloadDialog != null)
			this.downloadDialog.setProgress(progress);
	}
}
