/*
 * Keeps one process-wide status code for the running request and turns any status code into the
 * message text the result screen shows.
 */
package mm.purchasesdk.core;

/**
 * The status code of the running request, and the text the result screen shows for a code.
 */
public final class StatusCodeHolder {

    private static int statusCode;

    public static int getStatusCode() {
        return statusCode;
    }

    public static void setStatusCode(int code) {
        statusCode = code;
    }

    /**
     * Exact codes are matched first and win over the ranges, so 273 gets its own text even though
     * it lies inside 244–285, while 250 misses the switch and gets the range text. Any code
     * outside every range, including zero and negatives, falls through to the generic
     * payment-failure text.
     */
    public static String getReason(int code) {
        switch (code) {
        case 100: return "初始化成功";
        case 101: return "已订购该商品";
        case 102: return "支付成功";
        case 103: return "退订成功";
        case 104: return "您已购买过该商品";
        case 105: return "计费点查询成功";
        case 110: return "网络异常";
        case 112: return "请求参数错误";
        case 115: return "网络连接失败，请稍后重试";
        case 117: return "请求生成失败";
        case 118: return "证书签名失败";
        case 119: return "应答解析失败";
        case 121: return "应答校验失败";
        case 230: return "版权文件解析失败";
        case 232: return "未获取到版权文件";
        case 233: return "版权文件校验失败";
        case 240: return "请确认支付";
        case 241: return "未获取到授权文件";
        case 273: return "未获取到计费点信息";
        case 401: return "用户取消支付";
        case 422: return "请在网页中完成支付";
        case 710: return "用户取消";
        default: break;
        }
        if (code >= 210 && code <= 221) return "证书初始化失败";
        if (code >= 244 && code <= 285) return "鉴权失败";
        if (code >= 460 && code <= 469) return "退订失败";
        if (code >= 500 && code <= 512) return "订单查询失败";
        if (code >= 600 && code <= 605) return "验证码获取失败";
        if (code >= 701 && code <= 709) return "计费点查询失败";
        return "支付失败";
    }
}
