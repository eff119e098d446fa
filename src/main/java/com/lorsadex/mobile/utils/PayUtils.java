/*
 * Tracks pending pay order ids in the pay_order table: saveData adds a row, hasOrderInfo counts
 * matching rows, and deleteOrderInfo removes them. Each method opens a fresh RechargeTable and
 * closes it in finally.
 */
package com.lorsadex.mobile.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.lorsadex.mobile.dababases.RechargeTable;

public class PayUtils {
    public static long saveData(Context context, String orderId) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        // There is no unique key: saving the same id twice makes two rows, and one delete then
        // removes both.
        return RechargeTable.getInstance(context).insert("pay_order", values);
    }

    public static boolean hasOrderInfo(Context context, String orderId) {
        RechargeTable table = RechargeTable.getInstance(context);
        try {
            return DatabaseUtils.queryNumEntries(table.getReadableDatabase(), "pay_order", "order_id = ?", new String[]{orderId}) > 0;
        } finally {
            table.close();
        }
    }

    public static boolean deleteOrderInfo(Context context, String orderId) {
        RechargeTable table = RechargeTable.getInstance(context);
        try {
            return table.getWritableDatabase().delete("pay_order", "order_id = ?", new String[]{orderId}) > 0;
        } finally {
            table.close();
        }
    }
}
