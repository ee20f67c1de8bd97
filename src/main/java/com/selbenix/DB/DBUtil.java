/*
 * Keeps alarm hosts and their timing slots in one SQLite file, with one row per host name in the
 * user table and one row per slot number and host name pair in the timing table. Reads copy a row
 * into a bean or return null. saveUser updates first and inserts only when no row matched. The
 * timing save relies on the composite key to replace a slot in a single call.
 */
package com.selbenix.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selbenix.bean.DisarmTimingBean;
import com.selbenix.bean.UserBean;

/**
 * 数据库操作类: the hosts and their timing slots. The database opens on the first call, so an
 * Activity may build this in a field initialiser, before it has a base context.
 */
public class DBUtil {
	private static final String DB_NAME = "g19.db";
	private static final String USER = "user";
	private static final String TIMING = "disarmtiming";
	private Context context;
	/**
	 * Null until db() first runs; after that the same helper hands back its open database on each
	 * call.
	 */
	private SQLiteOpenHelper helper;

	public DBUtil(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		if (helper == null) {
			// Version 1 with an empty onUpgrade: onCreate runs only when the file does not exist
			// yet, so a table change made here reaches no database that is already installed.
			helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					db.execSQL("CREATE TABLE " + USER
							+ " (name TEXT PRIMARY KEY, password TEXT, hostnum TEXT,"
							+ " vibrate TEXT, calltimelength TEXT, date TEXT, time TEXT)");
					// The composite primary key makes each position and name pair unique, which
					// lets updatedisarmTiming replace a slot instead of adding a second row.
					db.execSQL("CREATE TABLE " + TIMING
							+ " (position INTEGER, name TEXT, timing TEXT, mon TEXT, tue TEXT,"
							+ " wed TEXT, thurs TEXT, fri TEXT, satur TEXT, sun TEXT,"
							+ " status TEXT, PRIMARY KEY (position, name))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}
			};
		}
		return helper.getWritableDatabase();
	}

	/** 查询主机, null when the host is not stored */
	public UserBean selectUser(UserBean userBean) {
		Cursor c = db().query(USER, null, "name=?",
				new String[] { userBean.getNameString() }, null, null, null);
		// The finally also closes the cursor on the early null return.
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The name comes from the argument rather than the cursor; the query matched on it, so
			// they are equal.
			UserBean user = new UserBean(userBean.getNameString());
			user.setPasswordString(c.getString(c.getColumnIndexOrThrow("password")));
			user.setHostnumString(c.getString(c.getColumnIndexOrThrow("hostnum")));
			user.setVibrateString(c.getString(c.getColumnIndexOrThrow("vibrate")));
			user.setCalltimelengthString(c.getString(c.getColumnIndexOrThrow("calltimelength")));
			user.setDateString(c.getString(c.getColumnIndexOrThrow("date")));
			user.setTimeString(c.getString(c.getColumnIndexOrThrow("time")));
			return user;
		} finally {
			c.close();
		}
	}

	/** 保存主机: a new host is inserted, a stored one gets its password and number updated */
	public void saveUser(UserBean userBean) {
		// Only password and hostnum go into the update, so saving an existing host leaves its
		// vibrate, call length, date and time as they were.
		ContentValues values = new ContentValues();
		values.put("password", userBean.getPasswordString());
		values.put("hostnum", userBean.getHostnumString());
		// update returns the number of rows changed. 0 means no host has this name, so name and a
		// vibrate default of "0" are added and the row is inserted. Saving "home" twice inserts
		// once, then updates.
		if (updateUser(userBean, values) == 0) {
			values.put("name", userBean.getNameString());
			values.put("vibrate", "0");
			db().insert(USER, null, values);
		}
	}

	/**
	 * Changes only the row whose name matches the bean's. With no such row it returns 0 and
	 * changes nothing, and the three single-field setters below do not check that count.
	 */
	private int updateUser(UserBean userBean, ContentValues values) {
		return db().update(USER, values, "name=?",
				new String[] { userBean.getNameString() });
	}

	public void updatevibrate(UserBean userBean) {
		ContentValues values = new ContentValues();
		values.put("vibrate", userBean.getVibrateString());
		updateUser(userBean, values);
	}

	/** 通话时长 */
	public void updatesoundvolume(UserBean userBean) {
		ContentValues values = new ContentValues();
		values.put("calltimelength", userBean.getCalltimelengthString());
		updateUser(userBean, values);
	}

	public void updateSystime(UserBean userBean) {
		ContentValues values = new ContentValues();
		values.put("date", userBean.getDateString());
		values.put("time", userBean.getTimeString());
		updateUser(userBean, values);
	}

	/** 查询定时, null when the slot has nothing stored */
	public DisarmTimingBean selectdisarmTiming(int position, String name) {
		// position is bound as text. The INTEGER column's affinity makes it compare equal to the
		// stored number, so slot 0 matches "0".
		Cursor c = db().query(TIMING, null, "position=? AND name=?",
				new String[] { String.valueOf(position), name }, null, null,
				null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DisarmTimingBean bean = new DisarmTimingBean();
			bean.setDisarmTimingString(c.getString(c.getColumnIndexOrThrow("timing")));
			bean.setMonBoolean(c.getString(c.getColumnIndexOrThrow("mon")));
			bean.setTueBoolean(c.getString(c.getColumnIndexOrThrow("tue")));
			bean.setWedBoolean(c.getString(c.getColumnIndexOrThrow("wed")));
			bean.setThursBoolean(c.getString(c.getColumnIndexOrThrow("thurs")));
			bean.setFriBoolean(c.getString(c.getColumnIndexOrThrow("fri")));
			bean.setSaturBoolean(c.getString(c.getColumnIndexOrThrow("satur")));
			bean.setSunBoolean(c.getString(c.getColumnIndexOrThrow("sun")));
			bean.setIsDisarmingBoolean(c.getString(c.getColumnIndexOrThrow("status")));
			return bean;
		} finally {
			c.close();
		}
	}

	/** 保存定时: inserts the slot when new, replaces it otherwise */
	public void updatedisarmTiming(int position, String name, String timing,
			String mon, String tue, String wed, String thurs, String fri,
			String satur, String sun, String status) {
		ContentValues values = new ContentValues();
		values.put("position", position);
		values.put("name", name);
		values.put("timing", timing);
		values.put("mon", mon);
		values.put("tue", tue);
		values.put("wed", wed);
		values.put("thurs", thurs);
		values.put("fri", fri);
		values.put("satur", satur);
		values.put("sun", sun);
		values.put("status", status);
		// CONFLICT_REPLACE deletes the old row with the same position and name before inserting,
		// so every column must be put above; a column left out would come back null.
		db().insertWithOnConflict(TIMING, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void deletedisarmingtime(int position, String name) {
		// Deleting a slot that is not stored removes no rows and raises nothing.
		db().delete(TIMING, "position=? AND name=?",
				new String[] { String.valueOf(position), name });
	}
}
