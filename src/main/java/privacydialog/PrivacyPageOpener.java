/*
 * Opens the privacy policy URL from PolicyUrls in a browser through an ACTION_VIEW intent started
 * from the given activity; the URL is read on each call.
 */
package privacydialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import dravovex.PolicyUrls;

/**
 * 在浏览器中打开隐私政策页面。
 */
public class PrivacyPageOpener {

    public static void openPrivacyPage(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PolicyUrls.privacyUrl())));
    }
}
