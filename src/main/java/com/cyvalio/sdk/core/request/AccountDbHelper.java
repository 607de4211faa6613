/*
 * Stores saved login accounts in one SQLite table, created on first open and keyed by a unique
 * account name. Every read goes through query, which orders rows by last login time descending, so
 * getAccounts and the lookups return the most recently used account first. Writes open the
 * writable database on each call and turn any exception into -1 or false instead of throwing,
 * while reads turn it into an empty list. AccountRecord converts between a row and its
 * ContentValues.
 */
package com.cyvalio.sdk.core.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * The accounts saved on this device, one row per account name, newest login first.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

	/** 数据库版本 */
	public static final int DB_VERSION = 1;
	/** 数据库名称 */
	public static final String DB_NAME = "mqaw_sdk_account_db";
	/** 表名称 */
	public static final String TABLE_NAME = "mqaw_sdk_account";

	/**
	 * Column names shared by onCreate, fromCursor and toContentValues; renaming one needs all
	 * three to change together.
	 */
	public static final String COL_ACCOUNT = "account";
	public static final String COL_PASSWORD = "password";
	public static final String COL_CREDENTIAL = "credential";
	public static final String COL_LOGIN_TYPE = "login_type";
	public static final String COL_UID = "uid";
	public static final String COL_SOURCE = "source";
	public static final String COL_TOKEN = "token";
	public static final String COL_AUTO_LOGIN = "auto_login";
	public static final String COL_SELECTED = "selected";
	public static final String COL_OWNER_ID = "owner_id";
	public static final String COL_NICKNAME = "nickname";
	public static final String COL_EXTRA_INFO = "extra_info";
	public static final String COL_EXTRA_VALUE = "extra_value";
	public static final String COL_EXTRA_DATA = "extra_data";
	public static final String COL_EXTRA_TEXT = "extra_text";
	public static final String COL_LAST_LOGIN_TIME = "last_login_time";

	public AccountDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder();
		// The account column is unique, so inserting a second row with the same name fails and
		// insert returns -1; update is the way to change an existing row.
		sql.append("create table if not exists ").append(TABLE_NAME).append(" ( ");
		sql.append(BaseColumns._ID).append(" integer primary key autoincrement, ");
		sql.append(COL_ACCOUNT).append(" varchar(100) unique, ");
		sql.append(COL_PASSWORD).append(" varchar(100), ");
		sql.append(COL_CREDENTIAL).append(" varchar(256), ");
		sql.append(COL_LOGIN_TYPE).append(" integer, ");
		sql.append(COL_UID).append(" varchar(100), ");
		sql.append(COL_SOURCE).append(" integer, ");
		sql.append(COL_TOKEN).append(" varchar(256), ");
		sql.append(COL_AUTO_LOGIN).append(" integer, ");
		sql.append(COL_SELECTED).append(" integer, ");
		sql.append(COL_OWNER_ID).append(" varchar(100), ");
		sql.append(COL_NICKNAME).append(" varchar(100), ");
		sql.append(COL_EXTRA_INFO).append(" text, ");
		sql.append(COL_EXTRA_VALUE).append(" text, ");
		sql.append(COL_EXTRA_DATA).append(" text, ");
		sql.append(COL_EXTRA_TEXT).append(" text, ");
		sql.append(COL_LAST_LOGIN_TIME).append(" integer);");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the statement uses if not exists, an upgrade leaves an existing table and its
		// columns untouched.
		onCreate(db);
	}

	/**
	 * 所有保存的账号，最近登录的在前
	 */
	public ArrayList<AccountRecord> getAccounts() {
		// No selection returns every row, newest login first.
		return query(null, null);
	}

	/**
	 * 按用户ID查找账号，没有时返回null
	 */
	public AccountRecord findRecord(String uid) {
		// A null uid is searched as "", so it matches rows saved with an empty uid; with several
		// matches the most recently logged in one is returned.
		ArrayList<AccountRecord> list = query(COL_UID + "=?", new String[] { uid == null ? "" : uid });
		return list.isEmpty() ? null : list.get(0);
	}

	public boolean exists(AccountRecord record) {
		// A null record.account makes the query fail inside query, which then returns an empty
		// list, so exists reports false.
		return !query(COL_ACCOUNT + "=?", new String[] { record.account }).isEmpty();
	}

	/**
	 * Returns the new row id, or -1 when the insert fails.
	 */
	public long insert(AccountRecord record) {
		try {
			// Example: inserting "abc" while a row for "abc" exists breaks the unique column, so
			// the result is -1; exists lets a caller pick update instead.
			return getWritableDatabase().insert(TABLE_NAME, null, record.toContentValues());
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return -1;
	}

	/**
	 * Rewrites the row of record.account. Returns the number of rows changed, or -1 on error.
	 */
	public int update(AccountRecord record) {
		try {
			// Matches by account name and rewrites every column from the record, so unset fields
			// overwrite stored values with "" or 0.
			return getWritableDatabase().update(TABLE_NAME, record.toContentValues(), COL_ACCOUNT + "=?",
					new String[] { record.account });
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return -1;
	}

	public boolean deleteAccount(String account) {
		try {
			// Returns true only when at least one row was removed; an unknown or null name gives
			// false.
			return getWritableDatabase().delete(TABLE_NAME, COL_ACCOUNT + "=?",
					new String[] { account == null ? "" : account }) > 0;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return false;
	}

	private ArrayList<AccountRecord> query(String selection, String[] selectionArgs) {
		ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
		try {
			// Passing null columns selects all of them, which fromCursor needs since it looks up
			// every column by name.
			Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, selection, selectionArgs, null, null,
					COL_LAST_LOGIN_TIME + " desc");
			while (cursor.moveToNext()) {
				// Each row becomes a new AccountRecord in cursor order, which keeps the descending
				// login time.
				list.add(AccountRecord.fromCursor(cursor));
			}
			cursor.close();
		} catch (Exception exp) {
			// Any failure is logged and the rows read so far are returned, so callers cannot tell
			// an error from an empty table.
			exp.printStackTrace();
		}
		return list;
	}

	/**
	 * A saved account. Strings default to "" and numbers to 0; a lastLoginTime of 0 is stamped
	 * with the current time when the record is written.
	 */
	public static class AccountRecord {

		public String account = "";
		public String password = "";
		/** saved login credential, sent again as the login's "e" value */
		public String credential = "";
		/** LoginType code */
		public int loginType = 0;
		public String uid = "";
		/**
		 * Origin of the account; this SDK's own login writes AccountConstants.ACCOUNT_SOURCE.
		 */
		public int source = 0;
		public String token = "";
		/** 1: used by the quick-play login */
		public int autoLogin = 0;
		/** 1: logged in again by itself after the countdown */
		public int selected = 0;
		/** owner account when LoginManager.rememberAccount is set */
		public String ownerId = "";
		public String nickname = "";
		public String extraInfo = "";
		public String extraValue = "";
		public String extraData = "";
		public String extraText = "";
		public long lastLoginTime = 0;

		public static AccountRecord fromCursor(Cursor cursor) {
			AccountRecord item = new AccountRecord();
			// getString returns null for a SQL NULL column, so fields read back may be null
			// despite the "" defaults.
			item.account = cursor.getString(cursor.getColumnIndex(COL_ACCOUNT));
			item.password = cursor.getString(cursor.getColumnIndex(COL_PASSWORD));
			item.credential = cursor.getString(cursor.getColumnIndex(COL_CREDENTIAL));
			item.loginType = cursor.getInt(cursor.getColumnIndex(COL_LOGIN_TYPE));
			item.uid = cursor.getString(cursor.getColumnIndex(COL_UID));
			item.source = cursor.getInt(cursor.getColumnIndex(COL_SOURCE));
			item.token = cursor.getString(cursor.getColumnIndex(COL_TOKEN));
			item.autoLogin = cursor.getInt(cursor.getColumnIndex(COL_AUTO_LOGIN));
			item.selected = cursor.getInt(cursor.getColumnIndex(COL_SELECTED));
			item.ownerId = cursor.getString(cursor.getColumnIndex(COL_OWNER_ID));
			item.nickname = cursor.getString(cursor.getColumnIndex(COL_NICKNAME));
			item.extraInfo = cursor.getString(cursor.getColumnIndex(COL_EXTRA_INFO));
			item.extraValue = cursor.getString(cursor.getColumnIndex(COL_EXTRA_VALUE));
			item.extraData = cursor.getString(cursor.getColumnIndex(COL_EXTRA_DATA));
			item.extraText = cursor.getString(cursor.getColumnIndex(COL_EXTRA_TEXT));
			item.lastLoginTime = cursor.getLong(cursor.getColumnIndex(COL_LAST_LOGIN_TIME));
			return item;
		}

		public ContentValues toContentValues() {
			ContentValues values = new ContentValues();
			values.put(COL_ACCOUNT, account);
			values.put(COL_PASSWORD, password);
			values.put(COL_CREDENTIAL, credential);
			values.put(COL_LOGIN_TYPE, loginType);
			values.put(COL_UID, uid);
			values.put(COL_SOURCE, source);
			values.put(COL_TOKEN, token);
			values.put(COL_AUTO_LOGIN, autoLogin);
			values.put(COL_SELECTED, selected);
			values.put(COL_OWNER_ID, ownerId);
			values.put(COL_NICKNAME, nickname);
			values.put(COL_EXTRA_INFO, extraInfo);
			values.put(COL_EXTRA_VALUE, extraValue);
			values.put(COL_EXTRA_DATA, extraData);
			values.put(COL_EXTRA_TEXT, extraText);
			// A record read back keeps its stored time, so update leaves its place in the order
			// unchanged unless lastLoginTime is set to 0 first; for example, 0 becomes the current
			// millis and sorts the row first.
			values.put(COL_LAST_LOGIN_TIME, lastLoginTime == 0 ? System.currentTimeMillis() : lastLoginTime);
			return values;
		}
	}
}
