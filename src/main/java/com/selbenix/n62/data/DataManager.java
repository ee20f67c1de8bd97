/*
 * Static helpers over the n62 SQLite file: each call opens the database through a new helper, runs
 * one query or update and closes it before returning. The tables are created on the first open.
 * alarm_mask pairs device ids with the user who masked them, and message keeps a state for each
 * message flag.
 */
package com.selbenix.n62.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The camera account's store: the devices each user has masked from alarms, and the messages. */
public class DataManager
{
    public static final String DB_NAME = "n62.db";
    public static final String TABLE_ALARM_MASK = "alarm_mask";
    public static final String TABLE_MESSAGE = "message";

    private static SQLiteDatabase open(Context context)
    {
        // Version 1 with an empty onUpgrade; the caller owns the returned database and must close
        // it.
        return new SQLiteOpenHelper(context, DB_NAME, null, 1)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL("CREATE TABLE " + TABLE_ALARM_MASK
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, deviceId TEXT, activeUser TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_MESSAGE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, msgFlag TEXT, state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
        }.getWritableDatabase();
    }

    /** the ids of the devices that activeUser has masked */
    public static List<String> findAlarmMaskByActiveUser(Context context, String activeUser)
    {
        List<String> list = new ArrayList<String>();
        SQLiteDatabase db = open(context);
        Cursor cursor = db.query(TABLE_ALARM_MASK, new String[] { "deviceId" }, "activeUser=?",
                new String[] { activeUser }, null, null, null);
        // Rows come in the cursor's order. There is no unique constraint, so a device masked twice
        // appears twice, and no match gives an empty list.
        while (cursor.moveToNext())
        {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }

    public static void updateMessageStateByFlag(Context context, String msgFlag, int state)
    {
        ContentValues values = new ContentValues();
        values.put("state", state);
        SQLiteDatabase db = open(context);
        // Sets the state on every row with this flag; no match changes nothing.
        db.update(TABLE_MESSAGE, values, "msgFlag=?", new String[] { msgFlag });
        db.close();
    }
}
