/*
 * Wraps the SQLite database file "CurrencyDsign" at version 1, which has one currencysign table
 * with an integer primary key and a text column for currency signs. Each method opens a writable
 * connection and runs a single insert, select or delete. The insert, read and delete-all methods
 * close the connection afterwards. Callers get the stored signs in row order as a list of strings.
 */
package com.ValneLia.BusinessDiary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;

public class CurrencysignDataBase extends SQLiteOpenHelper {
    public static String name = "CurrencyDsign";
    public static String ids = BaseColumns._ID;
    public static String currencysignColumn = "_currencysign";
    public static String tablename = "currencysign";
    SQLiteDatabase db;

    public CurrencysignDataBase(Context context) {
        // The null factory means the default cursor is used. onUpgrade runs only if version 1 is
        // raised.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the "CurrencyDsign" file does not exist yet, and creates its only table.
        db.execSQL("Create table " + tablename + " (" + ids
                + " integer primary key, " + currencysignColumn + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void createDatabase() {

    }

    public void insertFavourite(String data) {


        db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(currencysignColumn, data);
        // Duplicate signs are accepted because the column has no unique rule. The returned row id
        // is ignored.
        db.insert(tablename, null, cv);
        db.close();
    }

    public ArrayList<String> getAllSignCurrency() {
        String sign = null;
        ArrayList<String> list = new ArrayList<>();
        try {

            db = this.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + tablename;
            Cursor cursor = db.rawQuery(selectQuery, null, null);
            while (cursor.moveToNext()) {
                // Index 1 is _currencysign, since _id is the first column that SELECT * returns.
                sign = cursor.getString(1);
                list.add(sign);
            }
            cursor.close();
        } catch (Exception e) {
            Log.d("DB", e.getMessage());
        }
        db.close();
        return list;
    }

    public void delete(String data) {
        SQLiteDatabase db = this.getWritableDatabase();
        String[] whereArgs = {data};
        // Removes every row whose sign exactly equals data. If no row matches, nothing changes.
        db.delete(tablename, "_currencysign=?", whereArgs);
    }

    public void deleteAllSignCurrency() {

        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // Clears all rows and keeps the table for later inserts.
        db.execSQL("delete from " + tablename);
        db.close();
    }
}
