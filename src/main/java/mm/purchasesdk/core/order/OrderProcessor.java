package mm.purchasesdk.core.order;

import android.content.Context;
import android.os.Bundle;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.auth.AuthResponse;
import mm.purchasesdk.core.auth.PaymentVerifier;
import mm.purchasesdk.core.message.AuthException;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.net.PurchaseClient;
import mm.purchasesdk.core.net2.CommUtil;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

/**
 * Sends the order from the pay screen and checks the authorization file of the reply.
 */
public final class OrderProcessor {
    private static final String TAG = OrderProcessor.class.getSimpleName();

    /**
     * Returns 104 when the order is paid and its authorization file is valid, and then puts
     * OrderId, LeftDay and OrderType into the bundle. A server code n becomes 400 + n.
     */
    public static int processResult(Context context, Bundle bundle, RequestParams params) {
        AuthResponse response = new AuthResponse();
        String reply;
        try {
            reply = new PurchaseClient(context).getOrderContent(new OrderRequest(bundle), response, params);
        } catch (AuthException e) {
            return e.code;
        }
        if (reply == null) {
            return StatusCodeHolder.getStatusCode();
        }
        int code = Integer.parseInt(response.getSignature());
        PurchaseListenerProxy.logDebug(TAG, "order return code=" + code);
        if (code != 0) {
            return 400 + code;
        }
        String authContent = PaymentVerifier.extractAuthContent(reply);
        if (authContent == null) {
            return 241;
        }
        int result = PaymentVerifier.verify(context, authContent, params.getCopyrightCert(),
                response.getPayload(), params);
        if (result == 104) {
            bundle.putString("OrderId", response.getPayload());
            bundle.putString("LeftDay", response.getOrderValidDate());
            bundle.putString("OrderType", CommUtil.tagText(reply, "OrderType"));
        }
        return result;
    }
}
