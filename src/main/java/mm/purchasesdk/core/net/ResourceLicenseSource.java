package mm.purchasesdk.core.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;

public class ResourceLicenseSource implements LicenseSource {
	private static final String TAG = ResourceLicenseSource.class.getSimpleName();

	/** returns the resource's text, or logs an error and returns null if it is missing or unreadable */
	private static String readResourceFile(final String resourceName, Context context) {
		String text = null;
		InputStream in;
		// The lookup uses the class loader that loaded the Context's concrete class, so the file
		// must sit at the root of that class path under exactly this name.
		if ((in=context.getClass().getClassLoader().getResourceAsStream(resourceName)) == null) {
			PurchaseListenerProxy.logError(TAG, "failed to find resource file("+resourceName+"}");
			return text;
		}

		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			// readLine strips line endings and lines are appended with nothing between them, so a
			// file holding a and b on two lines yields ab; the loop ends once ready reports no
			// data available without blocking.
			while(reader.ready()) {
				sb.append(reader.readLine());
			}
			reader.close();
		} catch (IOException e) {
			PurchaseListenerProxy.logError(TAG, "failed to read resource file("+resourceName+")");
			return text;
		}
		text = sb.toString();
		PurchaseListenerProxy.logDebug(TAG, "file content->"+text);
		return text;
	}

	@Override
	public String readCopyright(Context context, RequestParams requestParams) {
		return readResourceFile("CopyrightDeclaration.xml", context);
	}

	public static String getSdkVersion() {
		return "2.4.0";
	}

	public static String readConfigFile(Context context) {
		String xmlpath = "mmiap.xml";
		return readResourceFile(xmlpath, context);
	}

	@Override
	public String getOrderContent(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		return null;
	}

	@Override
	public String getLicenseText(SignHolder signature, BaseResponse baseResponse,
								 RequestParams requestParams) {
		return null;
	}

	@Override
	public int getResultCode(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		return -1;
	}

	@Override
	public String verifyOrder(BaseResponse baseResponse,
			RequestParams requestParams) {
		return null;
	}

	@Override
	public boolean verifyAndConfirm(SignHolder signature,
			BaseResponse baseResponse, RequestParams requestParams) {
		return false;
	}
}
