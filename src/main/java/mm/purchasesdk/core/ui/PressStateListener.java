/*
 * Swaps a view's background to the dialog's pressed drawable on touch down and back to the normal
 * one on any other action, returning false so the view still handles the touch and clicks still
 * fire.
 */
package mm.purchasesdk.core.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class PressStateListener implements  OnTouchListener{

	final BaseDialog dialog;

	PressStateListener(BaseDialog dialog){
		this.dialog  = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundDrawable(dialog.buttonPressBackground);
		}else{
			v.setBackgroundDrawable(dialog.buttonBackground);
		}
		return false;
	}
}
