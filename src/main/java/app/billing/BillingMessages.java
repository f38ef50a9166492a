/*
 * Turns Play Billing response codes into readable text, used by the billing classes when logging
 * failed results. describeResult is the entry point: it combines the numeric code, the Chinese
 * label from chineseMessage, and the client's debug message. englishMessage maps the same codes to
 * English labels. Codes outside the listed cases fall back to a label that includes the raw
 * number.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingMessages {


    /**
     * For example, a USER_CANCELED result with debug message "x" gives "rC[1] 用户取消:x"; an empty
     * debug message leaves the text ending in a colon.
     */
    public static String describeResult(BillingResult result) {
        int code = result.getResponseCode();
        // The debug message is appended as returned, with no null check.
        return "rC[" + code + "] " + chineseMessage(code) + ":" + result.getDebugMessage();
    }

    public static String chineseMessage(int resultCode) {
        switch (resultCode) {
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "用户取消";
            case BillingClient.BillingResponseCode.ERROR:
                return "错误";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "已购买的商品";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "未购买的商品";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "无效商品";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "开发者错误";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Google服务端连接中断";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "Google服务端响应超时";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "不支持的功能";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "无效服务";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "无效订单";
            default:
                // Codes without a case, such as 99, give "UNKNOW(99)", so no code makes this
                // throw.
                return "UNKNOW(" + resultCode + ")";
        }
    }

    /**
     * Covers the same codes in the same order as chineseMessage, case for case, with the same
     * fallback for unknown codes.
     */
    public static String englishMessage(int resultCode) {
        switch (resultCode) {
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "User canceled";
            case BillingClient.BillingResponseCode.ERROR:
                return "Error";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "Item already owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "Item not owned";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "Item unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "Developer error";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "Service disconnected";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "Service timeout";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "Feature not supported";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "Service unavailable";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "Billing unavailable";
            default:
                return "UNKNOW(" + resultCode + ")";
        }
    }

}
