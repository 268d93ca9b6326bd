/*
 * Static holders for the two policy URLs. The getters return the fields unchanged, so they give
 * null until the host sets them.
 */
package dravovex;

/**
 * 用户协议和隐私政策地址，由宿主应用在展示隐私弹窗前设置。
 */
public class PolicyUrls {

    public static String privacyUrl;

    public static String userAgreementUrl;

    public static String privacyUrl() {
        return privacyUrl;
    }

    public static String userAgreementUrl() {
        return userAgreementUrl;
    }
}
