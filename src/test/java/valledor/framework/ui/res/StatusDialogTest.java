package valledor.framework.ui.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusDialogTest {
    /**
     * Each listener appends one word, so a single string comparison checks which listeners ran, in
     * what order and how often. JUnit builds a new instance for each test, so the string starts
     * empty.
     */
    private final StringBuilder calls = new StringBuilder();

    private StatusDialog open(int tag) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusDialog dialog = new StatusDialog(activity, 0, tag, 33);
        dialog.setConfirmListener(() -> calls.append("confirm "));
        dialog.setCancelListener(() -> calls.append("cancel "));
        dialog.show();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text;
     * buttons extend TextView, so they are found too. It returns null when there is no match.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void updatePromptButtonsCallTheListeners() {
        StatusDialog prompt = open(17);
        prompt.getUpdateDialog().getConfirmButton().performClick();
        prompt.getUpdateDialog().getCancelButton().performClick();
        // After confirm and cancel, isActive is false; clicking the remind check box sets it back
        // to true without calling either listener.
        assertFalse(prompt.isActive());
        prompt.getUpdateDialog().getRemindCheckBox().performClick();
        assertTrue(prompt.isActive());
        assertEquals("confirm cancel ", calls.toString());
    }

    @Test
    public void downloadDialogsShowTheirButtons() {
        StatusDialog busy = open(20);
        // The progress update comes before the clicks, so the buttons must still work once
        // progress has changed.
        busy.updateProgress(40);
        // In the download dialog, the 后台下载 button fires the confirm listener and the 取消 button
        // fires the cancel listener.
        find(busy.getWindow().getDecorView(), "后台下载").performClick();
        find(busy.getWindow().getDecorView(), "取消").performClick();
        assertEquals("confirm cancel ", calls.toString());

        // The error dialog keeps its retry button and hides cancel and the progress label.
        View error = open(18).getWindow().getDecorView();
        // isShown is true only when the view and all of its ancestors are visible, so these checks
        // cover hiding at any level of the layout.
        assertTrue(find(error, "重试").isShown());
        assertFalse(find(error, "取消").isShown());
        assertFalse(find(error, "下载进度").isShown());
    }

    @Test
    public void progressBarStartsAtTheGivenProgressAndFollowsANewMax() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With max 100 and progress 40, the progress layer's level is 40 / 100 of Android's 0 to
        // 10000 drawable level range, which gives 4000. After setMax(200), the same progress gives
        // 40 × 10000 / 200 = 2000.
        SafProgressBar bar = SafProgressBar.create(activity, new SafProgressBar.ProgressParams(24, 48, 24, 48, 100, 40), 0, 0);
        // The drawable field is private, so reflection reads it, and the progress layer is then
        // found by the standard android.R.id.progress id.
        Field drawable = SafProgressBar.class.getDeclaredField("drawable");
        drawable.setAccessible(true);
        Drawable progress = ((LayerDrawable) drawable.get(bar)).findDrawableByLayerId(android.R.id.progress);
        assertEquals(4000, progress.getLevel());
        bar.setMax(200);
        assertEquals(2000, progress.getLevel());
    }
}
