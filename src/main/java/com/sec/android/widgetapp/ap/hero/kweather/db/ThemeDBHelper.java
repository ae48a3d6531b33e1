/*
 * Copies a prebuilt SQLite database of theme entries from the app's assets into the app's database
 * directory, then reads and writes its KWeather_Themelist_UTF8 table. The constructor opens the
 * file once through SQLiteOpenHelper only to learn that directory, which also runs onUpgrade when
 * the stored version is older. Each data method first calls createDataBase, which recopies the
 * asset when the file is too small or an upgrade set mForceCopy. It then calls openDataBase, works
 * on mSQLDBCityDataBase, and calls close() in its finally block. The stream fields are shared with
 * the data methods' catch blocks so that a copy which stopped partway can be closed.
 */
package com.sec.android.widgetapp.ap.hero.kweather.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;
import com.sec.android.widgetapp.ap.hero.kweather.model.ThemeListInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ThemeDBHelper extends SQLiteOpenHelper {
	private final Context		mCTContext;
	private String		mStrDBPath				= "";
	private static String	DB_NAME	= "KWeather_ThemelistDB.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which schedules a
	 * fresh copy of the asset over the existing file.
	 */
	private static int		mVersion				= 7;
	/**
	 * 0 after a normal start and -1 when the storage was full, a disk I/O error occurred, or a
	 * copy failed; any other constructor exception leaves it at 0.
	 */
	private int				mResultType				= 0;
	private SQLiteDatabase	mSQLDBCityDataBase;
	/**
	 * Held in fields rather than locals so the catch blocks of the data methods can close a copy
	 * that stopped partway.
	 */
	OutputStream			myOutput;
	InputStream				myInput;
	/**
	 * Set by onUpgrade and cleared in createDataBase only after a complete copy.
	 */
	private boolean			mForceCopy				= false;

	public ThemeDBHelper(Context context) {
		super(context, DB_NAME, null, mVersion);
		mCTContext = context;
		try {
			// Opening through the helper creates the file if it is missing and runs onCreate or
			// onUpgrade; it is closed at once because only the path is wanted.
			SQLiteDatabase db = this.getReadableDatabase();
			String dbPath = db.getPath();
			this.close();
			// Keeps everything up to and including the last slash, e.g.
			// "/x/databases/KWeather_ThemelistDB.db" gives "/x/databases/". If an exception is
			// thrown before this line, this field stays empty and getDBFilePath returns only the
			// bare file name.
			mStrDBPath = dbPath.substring(0, (int) dbPath.lastIndexOf("/") + 1);
			mResultType = 0;
		} catch (SQLiteFullException fullEx) {
			mResultType = -1;
			Util.debug("ThemeDBHelper()" + fullEx);
		} catch (SQLiteDiskIOException diskEx) {
			mResultType = -1;
			Util.debug("ThemeDBHelper()" + diskEx);
		} catch (Exception e) {
			Util.debug("ThemeDBHelper()" + e);
		}
	}

	public int getResultType() {
		return mResultType;
	}

	public String getDBFilePath() {
		return mStrDBPath + DB_NAME;
	}

	/**
	 * The helper open-and-close before the copy makes sure the file and directory exist, and lets
	 * onUpgrade set mForceCopy before the copy overwrites the file.
	 */
	public void createDataBase() throws IOException {
		boolean bExistDB = checkDataBase();
		if (bExistDB == false || mForceCopy) {
			SQLiteDatabase db = this.getReadableDatabase();
			db.close();
			try {
				copyDataBase();
				// Clearing the flag only after a complete copy means later calls do not overwrite
				// rows added by insertThemeList.
				mForceCopy = false;
			} catch (IOException ioe) {
				// The failure is recorded but not rethrown, so the caller goes on to open whatever
				// file is on disk.
				mResultType = -1;
				Util.debug("ThemeDBHelper()" + ioe);
			}
		}
	}

	private boolean checkDataBase() {
		boolean bCheckDB = false;
		String myPath = getDBFilePath();

		File dbFile = new File(myPath);

		// File.length() is 0 for a missing file, so that case leads to a copy, as does any file
		// under 50000 bytes, such as one the helper created with no tables.
		if (dbFile.length() >= 50000) {
			bCheckDB = true;
		}
		return bCheckDB;
	}

	private void copyDataBase() throws IOException {
		// open asset DB file Stream
		myInput = mCTContext.getAssets().open(DB_NAME);

		String outFileName = mStrDBPath + DB_NAME;

		// copy DB
		myOutput = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];
		int length;
		// Copies in 1024-byte chunks; read returns -1 at end of stream, which ends the loop, and
		// FileOutputStream has already truncated any existing file.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// close Stream
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Replaces the file with the asset copy regardless of its size or version. A failed delete is
	 * turned into an IOException, so the method returns true only when the old file is gone or was
	 * absent and the copy finished. mForceCopy is not touched here.
	 */
	public boolean forceCopyDatabase() {
		boolean bCopyDB = false;
		try {
			File dbFile = new File(mStrDBPath + DB_NAME);
			if (dbFile != null && dbFile.exists()) {
				boolean bDeleted = dbFile.delete();
				if (!bDeleted)
					throw new IOException();
			}

			copyDataBase();
			bCopyDB = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bCopyDB;
	}

	public void openDataBase() throws SQLException {
		String myPath;
		myPath = mStrDBPath + DB_NAME;
		// Opens the file directly, read-write since no read-only flag is given, and without locale
		// collators; the handle stays in mSQLDBCityDataBase until close().
		mSQLDBCityDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		// Closes both the direct handle from openDataBase and any database the helper itself
		// holds.
		if (mSQLDBCityDataBase != null)
			mSQLDBCityDataBase.close();
		super.close();
	}

	/**
	 * Left empty because the schema and rows come from the asset copy, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int oldVersion, int newVersion) {
		// Makes no schema change; the next createDataBase replaces the file with the asset,
		// dropping rows inserted since the last copy.
		mForceCopy = true;
	}

	/**
	 * afterTime is passed verbatim as the SQL WHERE clause, so a null value deletes every row. The
	 * delete commits only if setTransactionSuccessful is reached; otherwise endTransaction in
	 * finally rolls it back.
	 */
	public void deleteThemeList(String afterTime) {
		try {
			createDataBase();
			openDataBase();
			mSQLDBCityDataBase.beginTransaction();
			String where = afterTime;
			mSQLDBCityDataBase.delete("KWeather_Themelist_UTF8", where, null);
			mSQLDBCityDataBase.setTransactionSuccessful();
		} catch (IOException e) {
			Util.debug("ThemeDBHelper.updateThemeList()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.updateThemeList() FileStream close Exception" + e);
			}
		} finally {
			mSQLDBCityDataBase.endTransaction();
			close();
		}
	}

	/**
	 * A null WHERE clause matches every row, so this empties the table inside a transaction
	 * committed the same way as in deleteThemeList.
	 */
	public void deleteThemeListAll() {
		try {
			createDataBase();
			openDataBase();
			mSQLDBCityDataBase.beginTransaction();
			String where = null;
			mSQLDBCityDataBase.delete("KWeather_Themelist_UTF8", where, null);
			mSQLDBCityDataBase.setTransactionSuccessful();
		} catch (IOException e) {
			Util.debug("ThemeDBHelper.updateThemeList()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.updateThemeList() FileStream close Exception" + e);
			}
		} finally {
			mSQLDBCityDataBase.endTransaction();
			close();
		}
	}

	public void insertThemeList(ArrayList<ThemeListInfo> listinfo) {
		try {
			createDataBase();
			openDataBase();
			mSQLDBCityDataBase.beginTransaction();
			// One ContentValues is reused; each iteration overwrites the same six keys, so every
			// insert carries only the current entry's values.
			ContentValues data = new ContentValues();

			// Insert one row per theme entry
			for (int i = 0; i < listinfo.size(); i++) {
				data.put("code", listinfo.get(i).getTheme_Code());
				data.put("type1", listinfo.get(i).getLarge_Name());
				data.put("type2", listinfo.get(i).getMiddle_Name());
				data.put("areaname", listinfo.get(i).getArea_Name());
				data.put("widename", listinfo.get(i).getState_Name());
				data.put("City_ID", listinfo.get(i).getRegion_Id());
				mSQLDBCityDataBase.insert("KWeather_Themelist_UTF8", null, data);
			}
			// All rows commit together, and an exception before this line leaves the transaction
			// unmarked, so the finally block rolls back every insert. An empty list commits
			// nothing.
			mSQLDBCityDataBase.setTransactionSuccessful();
		} catch (IOException e) {
			Util.debug("ThemeDBHelper.updateThemeList()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.updateThemeList() FileStream close Exception" + e);
			}
		} finally {
			mSQLDBCityDataBase.endTransaction();
			close();
		}
	}

	/**
	 * Retreive citylist's area name specified by input word.
	 * @param intext
	 * keyword
	 * @return ArrayList<String>
	 * </p>
	 * result citylist's area name
	 */
	public ArrayList<String> searchCityName(String intext) {
		ArrayList<String> resultList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			createDataBase();
			openDataBase();

			// intext is the raw WHERE clause; distinct=true drops repeated area names and sorts
			// them ascending. With no rows, moveToFirst leaves the cursor after the last row and
			// the list stays empty.
			cursor = mSQLDBCityDataBase.query(true, "KWeather_Themelist_UTF8", new String[] { "areaname" }, intext, null,
					null, null, "areaname ASC", null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					resultList.add(cursor.getString(cursor.getColumnIndex("areaname")));
					cursor.moveToNext();
				}
				// Returning here still runs the finally block, which closes the cursor and the
				// database.
				return resultList;
			}

		} catch (IOException e) {
			Util.debug("ThemeDBHelper.searchCity()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.searchCity() FileStream close Exception" + e);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		return resultList;
	}

	/**
	 * Retreive citylist's info specified by input word.
	 * @param regioncode
	 * keyword
	 * @return ArrayList<CityInfo>
	 * </p>
	 * result citylist info, or null when nothing matches
	 */
	public ArrayList<CityInfo> getRegionCities(String regioncode) {
		ArrayList<CityInfo> resultList = new ArrayList<CityInfo>();
		Cursor cursor = null;
		try {
			createDataBase();
			openDataBase();

			// regioncode is the raw WHERE clause; distinct applies to the whole four-column row.
			cursor = mSQLDBCityDataBase.query(true, "KWeather_Themelist_UTF8", new String[] { "areaname", "City_ID", "code" , "widename"}, regioncode,
					null, null, null, "areaname ASC", null);

			// No match returns null, whereas an exception returns the empty or partly filled list
			// below, so callers must handle both.
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			do {
				CityInfo cityInfo = new CityInfo(cursor.getString(cursor.getColumnIndex("areaname")), 
						cursor.getString(cursor.getColumnIndex("City_ID")), 
						cursor.getString(cursor.getColumnIndex("code")),  
						cursor.getString(cursor.getColumnIndex("widename")));
				resultList.add(cityInfo);
			} while (cursor.moveToNext());

		} catch (Exception e) {
			Util.debug("ThemeDBHelper.getRegionCities()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.getRegionCities() FileStream close Exception" + e);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		return resultList;
	}

	/**
	 * Retreive country name of cities.
	 * @return ArrayList<String>
	 * </p>
	 * result country name
	 */
	public ArrayList<String> getType2ThemeList(String country) {
		ArrayList<String> resultList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			createDataBase();
			openDataBase();

			// The query has no WHERE clause, so the country argument does not narrow the result.
			// Distinct type2 values come from every row, and "NA" values are skipped.
			cursor = mSQLDBCityDataBase.query(true, "KWeather_Themelist_UTF8", new String[] { "type2" }, null,
					null, null, null, "type2 ASC", null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if(!cursor.getString(cursor.getColumnIndex("type2")).toString().equals("NA"))
					{
						resultList.add(cursor.getString(cursor.getColumnIndex("type2")));
					}
					cursor.moveToNext();
				}
				
			}

		} catch (Exception e) {
			Util.debug("ThemeDBHelper.getType2ThemeList()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.getType2ThemeList() FileStream close Exception" + e);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		return resultList;
	}

	/**
	 * Retreive state name of cities.
	 * @return ArrayList<String>
	 * </p>
	 * result state name
	 */
	public ArrayList<String> getStateThemeList(String Country) {
		ArrayList<String> resultList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			createDataBase();
			openDataBase();

			// Country is the raw WHERE clause. Distinct applies to (type2, widename) pairs, so one
			// state name appears once for each different type2 it is paired with; "NA" names are
			// skipped.
			cursor = mSQLDBCityDataBase.query(true, "KWeather_Themelist_UTF8", new String[] { "type2", "widename" }, Country,
					null, null, null, "widename ASC", null);

			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					if(!cursor.getString(cursor.getColumnIndex("widename")).toString().equals("NA"))
					{
						resultList.add(cursor.getString(cursor.getColumnIndex("widename")));
					}
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			Util.debug("ThemeDBHelper.getStateThemeList()" + e);
			try {
				if (myInput != null) {
					myInput.close();
					myInput = null;
				}
				if (myOutput != null) {
					myOutput.close();
					myOutput = null;
				}
			} catch (IOException e1) {
				Util.debug("ThemeDBHelper.searchCity() FileStream close Exception" + e);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			close();
		}
		return resultList;
	}

}
