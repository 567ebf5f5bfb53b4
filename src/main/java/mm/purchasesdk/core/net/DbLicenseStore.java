package mm.purchasesdk.core.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

import mm.purchasesdk.core.StatusCodeHolder;
import mm.purchasesdk.core.auth.PaymentVerifier;
import mm.purchasesdk.core.copyright.CopyrightManager;
import mm.purchasesdk.core.message.BaseResponse;
import mm.purchasesdk.core.message.RequestParams;
import mm.purchasesdk.core.message.SignHolder;
import mm.purchasesdk.core.net2.PurchaseListenerProxy;
import mm.purchasesdk.core.net2.SdkConfig;
import mm.purchasesdk.fingerprint.IdentifyApp;

public class DbLicenseStore implements LicenseSource {
	private static final String TAG = DbLicenseStore.class.getSimpleName();
	/**
	 * Reassigned by each method that touches the store; once that method returns it refers to a
	 * database whose helper is already closed.
	 */
	protected SQLiteDatabase database;
	protected LicenseDbHelper dbHelper;
	private Context mContext;
	/**
	 * Set by readCopyright and queryAuthValue; verifyOrder and verifyAndConfirm pass it to
	 * PaymentVerifier, and because both query first it is by then the caller's own request.
	 */
	protected RequestParams currentRequest;

	public DbLicenseStore(Context context) {
		mContext = context;
	}

	/**
	 * Not served from the database: this and getOrderContent return null, and getResultCode
	 * returns -1.
	 */
	@Override
	public String getLicenseText(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		return null;
	}

	@Override
	public String getOrderContent(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		return null;
	}

	@Override
	public int getResultCode(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		return -1;
	}

	@Override
	public String readCopyright(Context context, RequestParams requestParams) {
		dbHelper = new LicenseDbHelper(context);
		database = dbHelper.getWritableDatabase();
		currentRequest = requestParams;
		Cursor cursor = database.query("copyright", new String[] { "content", "apksignature" }, "appid=? and imsi=?", new String[] {
				requestParams.getAppId(), SdkConfig.getImsi() }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			dbHelper.close();
			return null;
		}

		// check signature
		String signature = cursor.getString(cursor.getColumnIndex("apksignature"));
		PurchaseListenerProxy.logDebug(TAG, "database signature=" + signature);
		// A checkSignature result of 0 counts as a match; any other value is treated as a
		// mismatch.
		boolean bReturn = IdentifyApp.checkSignature(signature) == 0;

		if (bReturn) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			cursor.close();
			dbHelper.close();
			return content;
		} else {
			// invalid signature
			PurchaseListenerProxy.logDebug(TAG, "signature is error!");
			cursor.close();
			dbHelper.close();

			// clean database
			dbHelper = new LicenseDbHelper(mContext);
			database = dbHelper.getWritableDatabase();
			database.execSQL("delete from copyright");
			dbHelper.close();

			return null;
		}
	}

	@Override
	public String verifyOrder(BaseResponse baseResponse, RequestParams requestParams) {
		String contextInfo = queryAuthValue("content", requestParams);
		String orderId = queryAuthValue("orderId", requestParams);
		PurchaseListenerProxy.logDebug(TAG, "content =" + contextInfo + " orderID=" + orderId);
		if (contextInfo != null) {
			String signText = requestParams.getCopyrightCert();
			int result = PaymentVerifier.verify(mContext, contextInfo, signText, orderId, currentRequest);
			// 104: the stored order passed verification
			if (result == 104) {
				return orderId;
			}
		}
		return null;
	}

	/**
	 * Same lookup and check as verifyOrder, but stores PaymentVerifier's result in
	 * StatusCodeHolder whenever content was found, and on success puts the orderId into
	 * baseResponse as its payload. With no unexpired row the status code is left untouched and
	 * false is returned.
	 */
	@Override
	public boolean verifyAndConfirm(SignHolder signature, BaseResponse baseResponse, RequestParams requestParams) {
		String contextInfo = queryAuthValue("content", requestParams);
		String orderId = queryAuthValue("orderId", requestParams);
		if (contextInfo != null) {
			String signText = requestParams.getCopyrightCert();
			int result = PaymentVerifier.verify(mContext, contextInfo, signText, orderId, currentRequest);
			StatusCodeHolder.setStatusCode(result);
			if (result == 104) {
				baseResponse.setPayload(orderId);
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads one column from the first auth row matching the request's appid and paycode,
	 * SdkConfig's imsi, and a notAfter later than the current time in milliseconds; a row saved
	 * with notAfter one second ahead matches for that second and then yields null. notBefore is
	 * not part of the filter.
	 */
	private String queryAuthValue(String column, RequestParams requestParams) {
		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		currentRequest = requestParams;
		Cursor cursor = database.query("auth", new String[] { column }, "appid=? and paycode=? and imsi=? and notAfter>?", new String[] {
				currentRequest.getAppId(), currentRequest.getPayCode(), SdkConfig.getImsi(),
				String.valueOf(Calendar.getInstance().getTimeInMillis()) }, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			dbHelper.close();
			return null;
		}

		String content = cursor.getString(cursor.getColumnIndex(column));
		cursor.close();
		dbHelper.close();
		return content;
	}

	public void saveCopyright(String appid, String content, String imsi) {
		ContentValues cv = new ContentValues();
		cv.put("imsi", imsi);
		cv.put("appid", appid);
		cv.put("content", content);
		cv.put("apksignature", IdentifyApp.getSignature());

		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		database.delete("copyright", "appID = ? and imsi = ?", new String[] { appid, imsi });
		database.insert("copyright", null, cv);
		dbHelper.close();
	}

	/**
	 * Emptying the table before the insert keeps at most one number stored.
	 */
	public void savePhoneNum(String phoneNum) {
		ContentValues cv = new ContentValues();
		cv.put("num", phoneNum);

		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		database.execSQL("delete from phonenum");
		database.insert("phonenum", null, cv);
		dbHelper.close();
		// SdkConfig's phone number gets the same value that was stored.
		SdkConfig.setPhoneNumber(phoneNum);
	}

	/**
	 * Returns the num column of the first phonenum row, or null when none has been saved.
	 */
	public String readPhoneNum() {
		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		String nowinmillis = String.valueOf(Calendar.getInstance().getTimeInMillis());
		Cursor cursor = database.query("phonenum", new String[] { "*" }, null, null, null, null, null);
		cursor.moveToFirst();
		if (cursor.getCount() == 0) {
			cursor.close();
			dbHelper.close();
			return null;
		}
		String phoneNum = cursor.getString(cursor.getColumnIndex("num"));
		cursor.close();
		dbHelper.close();
		return phoneNum;
	}

	public void clearPhoneNum() {
		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		database.execSQL("delete from phonenum");
		dbHelper.close();
	}

	/**
	 * notAfter must be in the same milliseconds as Calendar.getTimeInMillis for the expiry filter
	 * in queryAuthValue to work. Any existing row for this appid, paycode and imsi is deleted
	 * first, so a later save replaces its expiry, orderId and content.
	 */
	public void saveAuth(String appid, String paycode, String content, long notBefore, long notAfter, String orderId, String imsi) {
		ContentValues cv = new ContentValues();
		cv.put("imsi", imsi);
		cv.put("appid", appid);
		cv.put("paycode", paycode);
		cv.put("notBefore", notBefore);
		cv.put("notAfter", notAfter);
		cv.put("orderId", orderId);
		cv.put("content", content);

		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		// appID matches the appid column because SQLite compares identifiers without regard to
		// case.
		database.delete("auth", "appID = ? and paycode = ? and imsi = ?", new String[] { appid, paycode, imsi });
		database.insert("auth", null, cv);
		dbHelper.close();
	}

	/**
	 * After this, lookups for the key return null until saveAuth stores a new row.
	 */
	public void deleteAuth(String appid, String paycode, String imsi) {
		dbHelper = new LicenseDbHelper(mContext);
		database = dbHelper.getWritableDatabase();
		database.delete("auth", "appID = ? and paycode = ? and imsi = ?", new String[] { appid, paycode, imsi });
		dbHelper.close();
	}
}
