/*
 * Drives PrivacyDialog under Robolectric: the consent text and its links, where the agree,
 * decline, close and icon controls lead, the back-mode layout, and back-key handling. Each test
 * shows the dialog on a real activity, lets the main looper run, then takes the latest dialog.
 * Browser launches are read back as ACTION_VIEW intents from the activity, and results counts
 * calls of the consent callback.
 */
package privacydialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ht.adsdk.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dravovex.PolicyUrls;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private Activity activity;
    private int results;

    @Before
    public void setUp() {
        // Distinct URLs let the link tests tell which page each click opened.
        PolicyUrls.privacyUrl = "https://privacy.example.org/";
        PolicyUrls.userAgreementUrl = "https://terms.example.org/";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog show(boolean backMode) {
        PrivacyDialog.showPrivacy(activity, () -> results++, backMode);
        // Idling runs anything posted to the main looper, so the dialog is fully set up before it
        // is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private String nextBrowserUrl() {
        // Each call consumes one started intent, so the calls must follow the clicks in order.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void showsConsentAndAgreeCallsBackOnce() {
        Dialog dialog = show(false);
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.privacy_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.privacy_content)).getText().length() > 100);
        // The back button is hidden outside back mode.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_back).getVisibility());

        // Each label links to the URL of the same index.
        TextView agreement = dialog.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // One link per policy. The expected URL is chosen from each span's own label, not from its
        // place in the array.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            String label = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(agreement);
            assertEquals(label.equals("《隐私政策》") ? PolicyUrls.privacyUrl : PolicyUrls.userAgreementUrl,
                    nextBrowserUrl());
        }

        // Agree calls back exactly once and dismisses the dialog.
        dialog.findViewById(R.id.btn_agree).performClick();
        assertEquals(1, results);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buttonsStayOnPortraitScreen() {
        Dialog dialog = show(false);
        View agree = dialog.findViewById(R.id.btn_agree);
        int[] at = new int[2];
        agree.getLocationOnScreen(at);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // A zero height would meet the bound trivially, so the button must first be laid out.
        assertTrue(agree.getHeight() > 0);
        assertTrue(at[1] + agree.getHeight() <= screenHeight);
    }

    @Test
    public void declineAndCloseOpenRefusal() {
        // Decline and close both replace the consent dialog with the refusal dialog without
        // calling back.
        for (int id : new int[]{R.id.btn_decline, R.id.privacy_close}) {
            Dialog dialog = show(false);
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(ShadowDialog.getLatestDialog() instanceof RefuseDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(0, results);
    }

    @Test
    public void iconOpensPrivacyPageAndKeepsDialog() {
        Dialog dialog = show(false);
        // The icon opens the privacy page and leaves the consent dialog up.
        dialog.findViewById(R.id.privacy_sltx).performClick();
        assertEquals(PolicyUrls.privacyUrl, nextBrowserUrl());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backModeShowsOnlyBackWhichClosesWithoutCallback() {
        Dialog dialog = show(true);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_back).getVisibility());
        // In back mode, back is the only visible button.
        for (int id : new int[]{R.id.btn_agree, R.id.btn_decline, R.id.privacy_close}) {
            assertEquals(View.GONE, dialog.findViewById(id).getVisibility());
        }
        dialog.findViewById(R.id.btn_back).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, results);
        // Back neither calls back nor starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyIsConsumed() {
        Dialog dialog = show(false);
        // Both halves of the back key are consumed, and the dialog is still up after pending work
        // runs.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
