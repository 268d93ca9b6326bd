/*
 * A non-cancelable follow-up shown after the user declines or closes PrivacyDialog, holding the
 * same PolicyCallback. Its agree button finishes the host activity, and its decline button calls
 * onResult and dismisses. Its close image reopens PrivacyDialog in normal mode before dismissing,
 * so the user can loop back to the consent prompt.
 */
package privacydialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ht.adsdk.core.R;

import dravovex.PolicyText;
import dravovex.PolicyUrls;

public class RefuseDialog extends Dialog {
    public Activity activity;
    /**
     * Passed on unchanged to the reopened PrivacyDialog, so the same callback survives each round
     * trip.
     */
    public PolicyText.PolicyCallback callback;

    public RefuseDialog(Activity activity, PolicyText.PolicyCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    private void onAgreeClicked(View view) {
        // 关闭当前 Activity
        activity.finish();
    }

    private void onDeclineClicked(View view) {
        // 回调 onResult 并关闭弹窗
        if(callback != null) callback.onResult();
        dismiss();
    }

    private void onCloseClicked(View view) {
        // 重新显示隐私弹窗
        PrivacyDialog.showPrivacy(activity, callback, false);
        dismiss();
    }

    public static void showRefuse(Activity activity, PolicyText.PolicyCallback callback) {
        RefuseDialog dialog = new RefuseDialog(activity, callback);
        dialog.show();
    }

    public final void setupWindowSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isHorizontal = dm.widthPixels > dm.heightPixels;
        // The margin is subtracted from both sides: 300 px each in landscape and 56 px each in
        // portrait. Example: a 2400-wide landscape screen gives 1800, and a 1080-wide portrait
        // screen gives 968. The height always wraps the content.
        int windowWidth = dm.widthPixels - (isHorizontal ? 300 : 56) * 2;

        if (getWindow() != null) {
            getWindow().setLayout(windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_ht_adsdk_dialog_privacy_refuse);
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));

        // Sized right after setContentView, so the window already holds its content.
        setupWindowSize();

        TextView tvAgreement = findViewById(R.id.refuse_agreement);
        // The link labels pair by index with the URLs, in the same order as in PrivacyDialog.
        tvAgreement.setText(PolicyText.buildLinkText(activity, "拒绝用户协议和隐私政策，将无法进入游戏!",
                new String[]{"隐私政策", "用户协议"},
                new String[]{PolicyUrls.privacyUrl(), PolicyUrls.userAgreementUrl()}));
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnAgree = findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(v -> onAgreeClicked(v));

        Button btnDecline = findViewById(R.id.btn_decline);
        btnDecline.setOnClickListener(v -> onDeclineClicked(v));

        ImageView imgClose = findViewById(R.id.privacy_close);
        imgClose.setOnClickListener(v -> onCloseClicked(v));
    }

    // 屏蔽返回按钮
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Swallows every back-key event, as PrivacyDialog does, so the refusal has to be answered
        // through a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回 true 表示不执行默认操作，即屏蔽返回键
            return true;
        }
        return false;
    }
}
