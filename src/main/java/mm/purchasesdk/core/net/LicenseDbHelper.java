package mm.purchasesdk.core.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mm.purchasesdk.core.net2.PurchaseListenerProxy;

/** Holds the copyright, auth and phonenum tables in license_data.db. */
public final class LicenseDbHelper extends SQLiteOpenHelper {
    /**
     * Version 4. Raising it runs onUpgrade, which drops every stored license and phone number.
     */
    public LicenseDbHelper(Context context) {
	super(context, "license_data.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	db.execSQL("create table copyright (_id integer primary key autoincrement, appid text not null, imsi text not null, content text not null, apksignature text not null)");
        // notAfter holds a millisecond timestamp. Lookups in DbLicenseStore filter on notAfter
        // only, never on notBefore.
        db.execSQL("create table auth (_id integer primary key autoincrement, appid text not null, paycode text not null, imsi text not null, notBefore INTEGER, notAfter INTEGER not null, orderId text,content text not null)");
        db.execSQL("create table phonenum (num text primary key)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	PurchaseListenerProxy.logWarn("DatabaseHelper", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
	db.execSQL("DROP TABLE IF EXISTS copyright");
	db.execSQL("DROP TABLE IF EXISTS auth");
        // SQLite table names ignore case, so this drops the phonenum table.
        db.execSQL("DROP TABLE IF EXISTS PhoneNum");
	onCreate(db);
    }
}
