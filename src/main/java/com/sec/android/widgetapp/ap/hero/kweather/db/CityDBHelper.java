/*
 * Gives read access to a prebuilt city database that ships in the app's assets. Each query method
 * first calls createDataBase, which copies the asset over the database file when that file is
 * under 50000 bytes or an upgrade was seen. It then calls openDataBase and always ends with close,
 * so a connection lasts for one call. The constructor opens the database once to learn its
 * directory and lets SQLiteOpenHelper run onUpgrade, which sets the copy flag. Disk errors in the
 * constructor and failed copies set mResultType to -1.
 */
package com.sec.android.widgetapp.ap.hero.kweather.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.model.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class CityDBHelper extends SQLiteOpenHelper {
	private final Context mCTContext;
	private static String DB_NAME = "KWeather_CitylistDB.db";
	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which forces a fresh
	 * copy from assets.
	 */
	private static int mVersion = 7;
	private SQLiteDatabase mSQLDBCityDataBase;
	/**
	 * Directory of the database file, ending in a slash; stays empty if the constructor fails.
	 */
	private String mStrDBPath = "";
	/**
	 * 0 after a good open, -1 after a full disk, disk I/O error or failed copy; other constructor
	 * errors leave it at 0.
	 */
	private int mResultType = 0;
	/**
	 * Set only by onUpgrade and never cleared, so once set every createDataBase on this instance
	 * copies again.
	 */
	private boolean mForceCopy = false;

	//DB Save

	InputStream myInput;
	/**
	 * Streams are kept in fields so the query methods can close them after an I/O error.
	 */
	OutputStream myOutput;
	public CityDBHelper(Context context) {
		super(context, DB_NAME, null, mVersion);
		mCTContext = context;
		try {
			SQLiteDatabase db = getReadableDatabase();
			String sPath = db.getPath();
			close();
			// For a path such as /data/x/databases/KWeather_CitylistDB.db this keeps
			// /data/x/databases/.
			mStrDBPath = sPath.substring(0, sPath.lastIndexOf("/") + 1);
			mResultType = 0;
		} catch (SQLiteFullException sqlFulle) {
			mResultType = -1;
			Util.debug("CityDBHelper()"+sqlFulle);
		} catch (SQLiteDiskIOException sqlioe) {
			mResultType = -1;
			Util.debug("CityDBHelper()"+sqlioe);
		} catch (Exception e) {
			Util.debug("CityDBHelper()"+e);
		}
	}

	public int getResultType() {
		return mResultType;
	}

	public String getDBFilePath() {
		return mStrDBPath + DB_NAME;
	}

	public void createDataBase() throws IOException  {
		// A file under 50000 bytes is treated as missing, which covers the empty database the
		// helper itself creates.
		boolean dbExist = checkDataBase();
		if(!dbExist|| mForceCopy) {
			// Opening through the helper makes sure the database file and its directory exist
			// before the copy overwrites it.
			SQLiteDatabase db = this.getReadableDatabase();
			db.close();
			try {
				copyDataBase();
			} catch (IOException e) {
				mResultType = -1;
				Util.debug("CityDBHelper()"+e);
			}
		}
	}

	private boolean checkDataBase(){
		File dbFile = new File(getDBFilePath());
		if(dbFile.length() < 50000)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	private void copyDataBase() throws IOException{
		// Copies the asset in 1024-byte chunks over the database file; the streams are closed only
		// when every step succeeds.
		myInput = mCTContext.getAssets().open(DB_NAME);
		String outFileName = mStrDBPath + DB_NAME;
		myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0){
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public boolean forceCopyDatabase(){
		boolean result = true;

		try{
			File f = new File(mStrDBPath + DB_NAME);
			// The old file is deleted first; a failed delete or copy makes the method return
			// false.
			if(f != null && f.exists()){
				if(!f.delete()){
					throw new IOException();
				}
			}
			copyDataBase();
		}catch(Exception e){
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public void openDataBase() throws SQLException{
		String myPath = mStrDBPath + DB_NAME;
		// Opened separately from the helper's own connection, which close also shuts.
		mSQLDBCityDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public synchronized void close() {
		if(mSQLDBCityDataBase != null)
			mSQLDBCityDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the flag is set; the copy happens later in createDataBase.
		mForceCopy = true;
	}

	public ArrayList<String>  searchCityName(String cityname) {

		ArrayList<String> saveCityList = new ArrayList<String>();
		Cursor cursor = null;

		try {
			this.createDataBase();
			this.openDataBase();
			String[] colums = new String[1];
			colums[0] = "cityName";

			// The argument is used as the whole WHERE clause, not as a bound value; results are
			// distinct and sorted by name.
			cursor = mSQLDBCityDataBase.query(true, "KWeather_CitylistDB", colums,
					cityname, null, null, null, "cityName" + " ASC", null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					saveCityList.add(cursor.getString(cursor
							.getColumnIndex("cityName")));
					cursor.moveToNext();
				}
			}

		} catch (IOException ioe) {
			Util.debug("CityDBHelper.searchCity()"+ioe);
			try
			{
				if(myInput!=null){
					myInput.close();
					myInput=null;
				}
				if(myOutput!=null){
					myOutput.close();
					myOutput=null;
				}
			}
			catch(IOException closeException)
			{
				Util.debug("CityDBHelper.searchCity() FileStream close Exception"+ioe);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			this.close();
		}
		return saveCityList;
	}

	public ArrayList<String>  searchCityNameEng(String cityname_eng) {

		ArrayList<String> saveCityEngList = new ArrayList<String>();
		ArrayList<String> saveCityEngEndList = new ArrayList<String>();
		Cursor cursor = null;
		Cursor cursor_end = null;

		try {
			this.createDataBase();
			this.openDataBase();
			String[] colums = new String[1];
			colums[0] = "cityName_eng";

			// The search term is taken from the selection text, from index 19 up to the first %"
			// sequence.
			int end_pos = cityname_eng.indexOf("%\"");
			String start = cityname_eng.substring(19, end_pos);

			cursor = mSQLDBCityDataBase.query(true, "KWeather_CitylistDB", colums,
					cityname_eng, null, null, null, "cityName_eng" + " ASC", null);

			// A second, bound query finds names containing the term anywhere, and is run only when
			// the term is not a single character.
			if(start.length() != 1){
				StringBuffer eng_end = new StringBuffer();
				eng_end.append("CITYNAME_ENG LIKE ?");
				String eng_end_str = eng_end.toString();
				// 검색어는 바인딩 인자로 전달
				cursor_end = mSQLDBCityDataBase.query(true, "KWeather_CitylistDB", colums,
						eng_end_str, new String[]{"%" + start + "%"}, null, null, "cityName_eng" + " ASC", null);
			}

			if (cursor != null) {
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					saveCityEngList.add(cursor.getString(cursor
							.getColumnIndex("cityName_eng")));
					cursor.moveToNext();
				}
			}

			// The result lists the first query's names, then the second query's names not already
			// in it: [A,B] and [B,C] give [A,B,C].
			if (cursor_end != null && cursor != null) {
				cursor_end.moveToFirst();
				while (cursor_end.isAfterLast() == false) {
					saveCityEngEndList.add(cursor_end.getString(cursor
							.getColumnIndex("cityName_eng")));
					cursor_end.moveToNext();
				}

				for(int i=0; i<saveCityEngList.size(); i++){
					for(int j=0; j<saveCityEngEndList.size(); j++){
						if(saveCityEngList.get(i).equals(saveCityEngEndList.get(j)))
							saveCityEngEndList.remove(j);
					}
				}

				saveCityEngList.addAll(saveCityEngEndList);
			}

		} catch (IOException ioe) {
			Util.debug("CityDBHelper.searchCity()"+ioe);
			try
			{
				if(myInput!=null){
					myInput.close();
					myInput=null;
				}
				if(myOutput!=null){
					myOutput.close();
					myOutput=null;
				}
			}
			catch(IOException closeException)
			{
				Util.debug("CityDBHelper.searchCity() FileStream close Exception"+ioe);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (cursor_end != null) {
				cursor_end.close();
			}

			this.close();
		}
		return saveCityEngList;
	}

	public ArrayList<CityInfo> getRegionCities(int regioncode) {


		ArrayList<CityInfo> citys = new ArrayList<CityInfo>();
		Cursor cursor = null;
		try {
			this.createDataBase();
			this.openDataBase();
			String[] colums = new String[4];
			colums[0] = "cityName";
			colums[1] = "cityCode";
			colums[2] = "cityName_eng";
			colums[3] = "zoomLevel";

			// Only rows with a zoom level are loaded.
			String currentSort = " not null";
			
			cursor = mSQLDBCityDataBase.query(false, "Map_Citylist", colums, "zoomLevel" + currentSort, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst() ) {
				do  {
					CityInfo item = new CityInfo(
							cursor.getString(cursor.getColumnIndex("cityName")),
							cursor.getString(cursor.getColumnIndex("cityCode")),
							cursor.getString(cursor.getColumnIndex("cityName_eng")),
							0,
							cursor.getInt(cursor.getColumnIndex("zoomLevel")));

					citys.add(item);

				}  while (cursor.moveToNext());

			} else {
				// An empty table returns null, while an exception returns the list built so far.
				citys = null;
			}

		} catch (Exception ex) {
			// Any exception is logged and any open copy streams are closed.
			Util.debug("CityDBHelper.searchCity()"+ex);
			try
			{
				if(myInput!=null){
					myInput.close();
					myInput=null;
				}
				if(myOutput!=null){
					myOutput.close();
					myOutput=null;
				}
			}
			catch(IOException closeException)
			{
				Util.debug("CityDBHelper.searchCity() FileStream close Exception"+ex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			this.close();
		}
		return citys;

	}
}
