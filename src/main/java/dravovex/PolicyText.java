/*
 * Turns consent text into clickable links for the privacy dialogs. Each span it sets covers one
 * occurrence of a label, and clicking it starts an ACTION_VIEW intent for that label's URL from
 * the given activity.
 */
package dravovex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 隐私弹窗的协议文本。
 */
public class PolicyText {

    /**
     * 隐私弹窗的结果回调。
     */
    public interface PolicyCallback {
        void onResult();
    }

    /**
     * 将 text 中出现的每个 labels[i] 设为链接，点击后在浏览器打开 urls[i]。
     */
    public static CharSequence buildLinkText(Activity activity, String text, String[] labels, String[] urls) {
        SpannableString spannable = new SpannableString(text);
        // labels and urls are paired by index, so urls must be at least as long as labels.
        for (int i = 0; i < labels.length; i++) {
            // Copied into a local so that each span's click handler keeps the URL for its own
            // label.
            String url = urls[i];
            int start = text.indexOf(labels[i]);
            while (start >= 0) {
                int end = start + labels[i].length();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching again from the end of the last match links every occurrence, and the
                // loop stops when indexOf returns -1.
                start = text.indexOf(labels[i], end);
            }
        }
        return spannable;
    }
}
