/*
 * Stores saved login accounts in a SQLite table under the app's files directory, one row per
 * username, through a lazily created singleton that holds a single database handle in db. Each
 * public method calls openDb first, which reopens a closed handle and creates the table if it is
 * missing, and most close the handle before returning. The private helpers queryAllAccount and
 * insertData close it too, so db must be reopened before any further use. Lookups scan every row
 * in Java rather than using WHERE clauses. isUserLogin and userLogout act only on the last row the
 * unordered select returns.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.ConstantUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DbUtil {
	/**
	 * Created under the class lock in defaultDB; the handle in db has no locking of its own.
	 */
	private static DbUtil _instance;

	/**
	 * The warntime and warncount columns are stored as text.
	 */
	String createDatabaseSql = "create table pritatix_sdk_user (id integer primary key autoincrement,"
			+ " username varchar(50),userpwd varchar(50),sid varchar(50),bind varchar(50), userkey varchar(255),"
			+ " warntime varchar(20), warncount varchar(10))";

	String insertDatabaseSql = "insert into pritatix_sdk_user (username,userpwd,sid,bind,userkey,warntime,warncount) values (?,?,?,?,?,?,?)";

	String queryDatabaseSql = "select * from pritatix_sdk_user";

	String queryBySidDatabaseSql = "select * from pritatix_sdk_user";

	String dropDatabaseSql = "DROP TABLE IF EXISTS pritatix_sdk_user";

	/**
	 * Yields 1 when the table exists and 0 when it does not; openDb checks for a count above zero.
	 */
	String tableExistsSql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='pritatix_sdk_user'";
	/**
	 * Null until the first openDb; close() leaves the object in place but closed, and openDb
	 * replaces it.
	 */
	SQLiteDatabase db;

	public static synchronized DbUtil defaultDB() {
		if (_instance == null) {
			_instance = new DbUtil();
		}

		return _instance;
	}

	/**
	 * 打开数据库，表不存在时创建表（成功时返回true）
	 */
	private boolean openDb(Activity activity) {
		try {
			// Needed because most methods close the handle after use, so the next call must reopen
			// it.
			if (db == null || !db.isOpen()) {
				db = SQLiteDatabase.openOrCreateDatabase(activity.getFilesDir()
						.toString() + "/leitingsdk.db3", null);
			}
			Cursor cursor = db.rawQuery(tableExistsSql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					cursor.close();
					return true;
				}

			}
			cursor.close();
			// Runs only when the count was 0 or no row came back, so existing data is kept.
			db.execSQL(createDatabaseSql);
			return true;
		} catch (Exception e) {
			BaseUtil.logErrorMsg(ConstantUtil.TAG, "openDb  异常信息", e);
			// Returns false on any failure, after logging it through BaseUtil.
			return false;
		}
	}

	public List<UserBean> getSavedAccount(Activity activity) {
		openDb(activity);

		// queryAllAccount closes db before returning the list.
		return queryAllAccount(db);
	}

	public void deleteAll(Activity activity) {
		openDb(activity);

		// A null where clause deletes every row.
		db.delete("pritatix_sdk_user", null, null);
		close();
	}

	public String getPwdByUsername(Activity activity, String username) {
		String pwd = "";
		openDb(activity);
		// Matches against the in-memory list, because the handle is already closed by now; returns
		// "" when no username matches.
		List<UserBean> userList = queryAllAccount(db);
		Iterator<UserBean> userIterator = userList.iterator();
		while (userIterator.hasNext()) {
			UserBean userBean = userIterator.next();
			if (userBean.getUsername().equals(username)) {
				pwd = userBean.getUserpwd();
				break;
			}
		}
		return pwd;
	}

	public void newUserLogin(Activity activity, UserBean userInfo) {

		openDb(activity);

		try {
			insertData(db, userInfo);
		} catch (Exception e2) {
			// On failure, drops and recreates the table, discarding every saved account, then
			// tries the insert once more; a second failure is ignored.
			try {
				openDb(activity);

				db.execSQL(dropDatabaseSql);
				db.execSQL(createDatabaseSql);
				insertData(db, userInfo);
			} catch (Exception e) {
			}

		}

		close();
	}

	/**
	 * When this returns true, ub has been filled from the last row as an out-parameter.
	 */
	public boolean isUserLogin(Activity activity, UserBean ub) {
		openDb(activity);
		try {
			return queryIsExistData(db, ub);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close();
		}
	}

	public void userLogout(Activity activity) {
		openDb(activity);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
            // Clears sid on the last row only and keeps the password; an empty sid later makes
            // queryIsExistData, and so isUserLogin, return false.
            if(cursor.moveToLast()){
            	String username = cursor.getString(cursor.getColumnIndex("username"));
            	ContentValues cv = new ContentValues();
        		cv.put("username", username);
        		cv.put("sid", "");
        		db.update("pritatix_sdk_user", cv, "username=?",
        				new String[] { username });
            }
            cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();

	}

	/**
	 * Replaces any row with the same username, carrying over its warntime and warncount; a new
	 * username starts with "" and "0".
	 */
	private void insertData(SQLiteDatabase db, UserBean userInfo) {
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		boolean isExist = false;
		String username;
		String warntime = "";
		String warncount = "0";
		while (cursor.moveToNext()) {
			username = cursor.getString(cursor.getColumnIndex("username"));
			if (username.equals(userInfo.getUsername())) {
				warntime = cursor.getString(cursor.getColumnIndex("warntime"));
				warncount = cursor.getString(cursor.getColumnIndex("warncount"));
				isExist = true;
				break;
			}
		}
		if (isExist) {
			db.delete("pritatix_sdk_user", "username=?",
					new String[] { userInfo.getUsername() });
		}
		db.execSQL(insertDatabaseSql, new String[] { userInfo.getUsername(),
				userInfo.getUserpwd(), userInfo.getSid(), userInfo.getBind(),
				userInfo.getKey(), warntime, warncount });
		cursor.close();
		// Closes db, so the close in newUserLogin afterwards does nothing.
		close();
	}

	/**
	 * 查看数据
	 */
	private List<UserBean> queryAllAccount(SQLiteDatabase db) {
		// Empty list when the table has no rows; the warn columns are not loaded here.
		List<UserBean> accountList = new ArrayList<UserBean>();
		UserBean accountInfo;
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);

		while (cursor.moveToNext()) {
			accountInfo = new UserBean();
			accountInfo.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			accountInfo.setUserpwd(cursor.getString(cursor
					.getColumnIndex("userpwd")));
			accountInfo.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			accountInfo.setBind(cursor.getString(cursor.getColumnIndex("bind")));
			accountInfo.setKey(cursor.getString(cursor.getColumnIndex("userkey")));

			accountList.add(accountInfo);

		}
		cursor.close();
		close();
		return accountList;
	}

	/**
	 * 查看数据是否存在
	 */
	private boolean queryIsExistData(SQLiteDatabase db, UserBean ub) {
		boolean result = false;
		Cursor cursor = db.rawQuery(queryDatabaseSql, null);
		// Only the last row counts: an empty table, empty username or empty sid gives false. The
		// handle is left open for the caller's finally block.
		if(cursor.moveToLast()){
			if (TextUtils.isEmpty(cursor.getString(cursor
					.getColumnIndex("username")))) {
				cursor.close();
				return false;
			}
			if (TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("sid")))) {
				cursor.close();
				return false;
			}
			ub.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			ub.setUserpwd(cursor.getString(cursor.getColumnIndex("userpwd")));
			ub.setSid(cursor.getString(cursor.getColumnIndex("sid")));
			ub.setBind(cursor.getString(cursor.getColumnIndex("bind")));
			ub.setKey(cursor.getString(cursor.getColumnIndex("userkey")));
			result = true;
		}
		cursor.close();
		return result;
	}

	/**
	 * 更新数据
	 */
	public void updateUserLogin(Activity activity, UserBean userData) {
		openDb(activity);
		// Unlike insertData, writes the warn fields from userData instead of keeping the stored
		// ones.
		boolean isExist = false;
		try {
			String username;
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);

			while (cursor.moveToNext()) {
				username = cursor.getString(cursor.getColumnIndex("username"));
				if (username.equals(userData.getUsername())) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				db.delete("pritatix_sdk_user", "username=?",
						new String[] { userData.getUsername() });
			}
			db.execSQL(
					insertDatabaseSql,
					new String[] { userData.getUsername(),
							userData.getUserpwd(), userData.getSid(),
							userData.getBind(), userData.getKey(),
							userData.getWarnEndDate(), userData.getWarnCount() });
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * Returns null when no row matches; this is the only reader that loads warntime and warncount.
	 */
	public UserBean queryByUsername(Activity activity, String username) {
		openDb(activity);
		UserBean userData = new UserBean();
		userData.setUsername(username);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("username")).equals(
						username)) {
					userData.setUserpwd(cursor.getString(cursor
							.getColumnIndex("userpwd")));
					userData.setSid(cursor.getString(cursor
							.getColumnIndex("sid")));
					userData.setBind(cursor.getString(cursor
							.getColumnIndex("bind")));
					userData.setKey(cursor.getString(cursor
							.getColumnIndex("userkey")));
					userData.setWarnEndDate(cursor.getString(cursor
							.getColumnIndex("warntime")));
					userData.setWarnCount(cursor.getString(cursor
							.getColumnIndex("warncount")));
					cursor.close();
					close();
					return userData;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
		return null;
	}

	public void deleteByUsername(Activity activity, String username) {

		openDb(activity);
		UserBean userData = new UserBean();
		// The bean only carries the username into the delete's where clause, which removes every
		// row with that name.
		userData.setUsername(username);
		try {
			Cursor cursor = db.rawQuery(queryDatabaseSql, null);
			while (cursor.moveToNext()) {
				if (cursor.getString(cursor.getColumnIndex("username")).equals(
						username)) {
					db.delete("pritatix_sdk_user", "username=?",
							new String[] { userData.getUsername() });
					break;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		close();
	}

	/**
	 * Does nothing when db is null or already closed, so repeated calls are harmless.
	 */
	private void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

}
