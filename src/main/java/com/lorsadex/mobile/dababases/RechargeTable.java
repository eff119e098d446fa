/*
 * Keeps order ids and recharge records in a local SQLite file with two tables. getInstance returns
 * a new helper on each call, and insert opens the database, writes one row and closes it, so
 * callers hold no connection between calls.
 */
package com.lorsadex.mobile.dababases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RechargeTable extends SQLiteOpenHelper {

    private RechargeTable(Context context) {
        super(context, "chitu_pay.db", null, 1);
    }

    public static RechargeTable getInstance(Context context) {
        return new RechargeTable(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs once, when the file is first created; all columns are TEXT with no key, so
        // duplicate rows are allowed.
        db.execSQL("CREATE TABLE pay_order (order_id TEXT)");
        db.execSQL("CREATE TABLE recharge (username TEXT, amount TEXT, order_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long add(String username, String amount, String orderId) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("amount", amount);
        values.put("order_id", orderId);
        return insert("recharge", values);
    }

    public long insert(String table, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, null, values);
        } finally {
            close();
        }
    }
}
