/*
 * Wraps the SQLite database file "CurrencyD" at version 1, which holds two tables, each with an
 * integer primary key and one text column. Its methods read and write only the allcurrency table.
 * Each method opens a writable connection and runs a single insert, select or delete. The insert,
 * read and delete-all methods close the connection afterwards, using the shared db field or a
 * local one.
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

public class CurrencyDataBase extends SQLiteOpenHelper {
	public static String name = "CurrencyD";
	public static String ids = BaseColumns._ID;
	public static String currencyColumn = "_currency";
	public static String tablename = "allcurrency";



	public static String name1 = "CurrencyDsign";
	public static String ids1 = BaseColumns._ID;
	public static String currencysignColumn = "_currencysign";
	public static String tablename1 = "currencysign";
	SQLiteDatabase db;

	public CurrencyDataBase(Context context) {
		// The null factory means the default cursor is used. Version 1 means onUpgrade runs only
		// if that number is raised.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, when the file is first created. It also creates a currencysign table inside
		// this file, separate from the one CurrencysignDataBase keeps in "CurrencyDsign".
		db.execSQL("Create table " + tablename + " (" + ids
                + " integer primary key, " + currencyColumn + " text)");
		db.execSQL("Create table " + tablename1 + " (" + ids1
				+ " integer primary key, " + currencysignColumn + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public  void createDatabase(){

	}
	public void insertFavourite(String data) {


			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put(currencyColumn, data);
			// The text column has no unique rule, so inserting the same string twice stores two
			// rows. The returned row id is ignored.
			db.insert(tablename, null, cv);
			db.close();
	}

	public ArrayList<String> getAllFavourite() {
		String currency = null;
		ArrayList<String> list = new ArrayList<>();
		try {

			db = this.getWritableDatabase();
			String selectQuery = "SELECT * FROM " + tablename;
			Cursor cursor = db.rawQuery(selectQuery, null, null);
			while (cursor.moveToNext()) {
				// Index 1 is _currency because SELECT * returns _id first, in the order the table
				// was created.
				currency = cursor.getString(1);
				list.add(currency);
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
		// Deletes every row whose text exactly equals data, which is passed as a bound argument.
		// If no row matches, nothing is removed.
		db.delete(tablename, "_currency=?", whereArgs);
	}

	public void deleteAllFavourites() {

		SQLiteDatabase db;
		db = this.getWritableDatabase();
		// Removes all rows but keeps the table, so later inserts still work.
		db.execSQL("delete from " + tablename);
		db.close();
	}


}
