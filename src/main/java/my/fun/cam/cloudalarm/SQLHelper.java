/*
 * Creates the app's SQLite tables and empties or fills them. The three tables are created on first
 * open, and the clear and insert methods act on a database handle the caller passes in, such as
 * one from getWritableDatabase.
 */
package my.fun.cam.cloudalarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the account's camera groups and the ids of the downloaded ads (Chinese and
 * English).
 */
public class SQLHelper extends SQLiteOpenHelper {
	public SQLHelper(Context context) {
		super(context, "cloudalarm.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table has only a text id column and no key, so inserting the same id twice stores
		// two rows.
		db.execSQL("CREATE TABLE cam_group (id TEXT)");
		db.execSQL("CREATE TABLE ad (id TEXT)");
		db.execSQL("CREATE TABLE ad_en (id TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A null where clause deletes every row in the table.
	 */
	public void clearGroup(SQLiteDatabase db) {
		db.delete("cam_group", null, null);
	}

	public void clearAD(SQLiteDatabase db) {
		db.delete("ad", null, null);
	}

	public void clearAD_en(SQLiteDatabase db) {
		db.delete("ad_en", null, null);
	}

	public void insertAD(SQLiteDatabase db, String id) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		db.insert("ad", null, values);
	}

	public void insertAD_en(SQLiteDatabase db, String id) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		db.insert("ad_en", null, values);
	}
}
