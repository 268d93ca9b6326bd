/*
 * Drives RefuseDialog, the dialog reached by declining consent: its two policy links, and what
 * each button does to the activity, the callback and the consent flow. results counts callback
 * calls, and show idles the main looper before fetching the latest dialog.
 */
package privacydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.ht.adsdk.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RefuseDialogTest {
    private Activity activity;
    private int results;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show() {
        RefuseDialog.showRefuse(activity, () -> results++);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void agreeFinishesActivityWithoutCallback() {
        Dialog dialog = show();
        Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.refuse_agreement)).getText();
        // Two clickable links, as in the consent text.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);

        // Agree here finishes the activity and does not call back.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, results);
    }

    @Test
    public void declineCallsBackAndCloses() {
        Dialog dialog = show();
        // Decline calls back once and closes, leaving the activity running.
        dialog.findViewById(R.id.btn_decline).performClick();
        assertEquals(1, results);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closeShowsConsentAgain() {
        Dialog dialog = show();
        // Close dismisses this dialog and brings the consent dialog back.
        dialog.findViewById(R.id.privacy_close).performClick();
        assertFalse(dialog.isShowing());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PrivacyDialog && consent.isShowing());

        // The reopened consent dialog still reports to the same callback.
        consent.findViewById(R.id.btn_agree).performClick();
        // The count reaching 1 shows that the reopened dialog calls the callback given to
        // showRefuse.
        assertEquals(1, results);
    }
}
