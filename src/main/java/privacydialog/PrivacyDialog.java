/*
 * A non-cancelable consent dialog that, outside back mode, lets the user agree, decline or close.
 * Agreeing calls the shared PolicyCallback's onResult and dismisses the dialog. Declining or
 * closing opens RefuseDialog with the same callback and dismisses this one, and RefuseDialog's
 * close button reopens this dialog, so the two alternate until onResult runs or the activity
 * finishes. In back mode only a back button shows, and it dismisses without calling the callback.
 * onCreate builds the views from a layout, sets the text and links, then sizes the window.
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

public class PrivacyDialog extends Dialog {
    public Activity activity;
    public final PolicyText.PolicyCallback callback;
    /**
     * Set at construction and read once in onCreate to decide which buttons are visible.
     */
    public boolean backMode = false;

    public PrivacyDialog(Activity activity, PolicyText.PolicyCallback callback, boolean backMode) {
        super(activity);
        this.activity = activity;
        this.backMode = backMode;
        this.callback = callback;
    }


    private void onDeclineClicked(View view) {
        // 显示拒绝弹窗
        RefuseDialog.showRefuse(activity, callback);
        dismiss();
    }

    private void onAgreeClicked(View view) {
        // 回调 onResult 并关闭弹窗
        if(callback != null) callback.onResult();
        dismiss();
    }

    private void onPrivacyLinkClicked(View view) {
        PrivacyPageOpener.openPrivacyPage(activity);
    }

    private void onCloseClicked(View view) {
        // 显示拒绝弹窗
        RefuseDialog.showRefuse(activity, callback);
        dismiss();
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    /**
     * Builds a fresh dialog on every call; RefuseDialog uses this to reopen the consent prompt.
     */
    public static void showPrivacy(Activity activity, PolicyText.PolicyCallback callback, boolean backMode) {
        PrivacyDialog dialog = new PrivacyDialog(activity, callback, backMode);
        dialog.show();
    }

    public final void setupWindowSize() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        boolean isHorizontal = dm.widthPixels > dm.heightPixels;
        // Landscape trims 200 px of width and 64 px of height, while portrait keeps the full width
        // and wraps the height. Example: a 2400x1080 screen gives a 2200x1016 window, and a
        // 1080x2400 screen gives a window 1080 wide with wrapped height.
        int windowWidth = dm.widthPixels - (isHorizontal ? 200 : 0);
        int windowHeight = isHorizontal ? dm.heightPixels - 64 : ViewGroup.LayoutParams.WRAP_CONTENT;

        if (getWindow() != null) {
            getWindow().setLayout(windowWidth, windowHeight);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setDimAmount(0.5f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because Android rejects window features once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_ht_adsdk_dialog_gdpr);
        // Together with the key listener, this stops the back key and outside taps from closing
        // the dialog, so it closes through its buttons.
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> isBackKey(dialog, keyCode, event));


        TextView title = findViewById(R.id.privacy_title);
        TextView content = findViewById(R.id.privacy_content);
        title.setText("温馨提示");
        content.setText("为提供本产品的基本服务，我们需要联网以及调用如下权限，部分权限会收集个人信息:\n\n1.获取设备信息：包括IMEI、IMSI、设备 MAC 地址、SUPI、SUCI、Android ID、OAID等设备ID，此权限主要用于游戏内广告追踪，向您推荐个性化广告，用于上报错误日志，便于我们分析解决游戏内出现的严重问题；用于登录验证设备合法性；用于数据分析\n2·获取应用软件安装列表信息：用于游戏安全及反外挂、保证广告正确投放\n3.获取存储权限：为了实现广告缓存和使用、游戏数据的保存与读取\n4.读取通话状态和移动网络信息：网络类型判断和网络流畅度检测\n5.网络访问：游戏通信，广告拉取，sdk功能性通信\n6.获取WiFi_SSID：广告，移动分析sdk获取网络状态\n7.自启动或关联启动：广告sdk权限，当点击广告时触发启动或关联启动\n如果您不同意调用以上必要权限，或不同意我们收集并使用以上信息，将导致无法正常运行和使用我们的产品，您可以选择卸载本产品/退出本产品/前往\"设置\">\"权限管理\"关闭授权以终止对本产品的授权。\n\n");

        TextView tvAgreement = findViewById(R.id.tv_agreement);
        // The link labels pair by index with the URLs: the privacy policy label goes to privacyUrl
        // and the user agreement label to userAgreementUrl.
        tvAgreement.setText(PolicyText.buildLinkText(activity, "请您阅读并同意《用户协议》和《隐私政策》内所有条款",
                new String[]{"《隐私政策》", "《用户协议》"},
                new String[]{PolicyUrls.privacyUrl(), PolicyUrls.userAgreementUrl()}));
        // Without LinkMovementMethod, the link spans set above would not respond to taps.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnAgree = findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(v -> onAgreeClicked(v));

        Button btnDecline = findViewById(R.id.btn_decline);
        btnDecline.setOnClickListener(v -> onDeclineClicked(v));

        ImageView imgPrivacyLink = findViewById(R.id.privacy_sltx);
        imgPrivacyLink.setOnClickListener(v -> onPrivacyLinkClicked(v));

        ImageView imgClose = findViewById(R.id.privacy_close);
        imgClose.setOnClickListener(v -> onCloseClicked(v));

        Button btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> onBackClicked(v));

        if (backMode) {
            // 显示返回按钮，隐藏关闭按钮和同意/拒绝按钮
            btnBack.setVisibility(View.VISIBLE);
            imgClose.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            btnDecline.setVisibility(View.GONE);
        } else {
            // 隐藏返回按钮，显示关闭按钮和同意/拒绝按钮
            btnBack.setVisibility(View.GONE);
            imgClose.setVisibility(View.VISIBLE);
            btnAgree.setVisibility(View.VISIBLE);
            btnDecline.setVisibility(View.VISIBLE);
        }

        // Runs last, after the content view exists, so the size and background apply to the
        // inflated window.
        setupWindowSize();
    }

    // 屏蔽返回按钮
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes both the down and the up event of the back key; other keys return false and get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回 true 表示不执行默认操作，即屏蔽返回键
            return true;
        }
        return false;
    }

}
