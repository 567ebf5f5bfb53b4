package mm.purchasesdk.core.net;

import android.content.Context;

import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;

public interface LicenseSource {
    String readCopyright(Context context, RequestParams requestParams);
    String verifyOrder(BaseResponse baseResponse, RequestParams requestParams);
    boolean  verifyAndConfirm(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams);
    String getOrderContent(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams);
    String getLicenseText(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams);
    int getResultCode(SignHolder signature,BaseResponse baseResponse, RequestParams requestParams);
}
