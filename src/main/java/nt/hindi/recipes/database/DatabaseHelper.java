/*
 * Copies a prebuilt SQLite recipe database from the app assets into the app's databases directory
 * when no current copy exists, then runs queries and updates on its hindi_recipes table.
 * CreateDatabase uses CheckDatabase to test the device file and CopyDatabase to overwrite it;
 * onCreate builds no tables, so the query methods depend on the copied file. Reads return recipe
 * ids ordered by recipeindex descending, counts, category names or one Detail row. Writes change
 * recipeindex, favourite and status, and status drives the random pick in getRandomId.
 */
package nt.hindi.recipes.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import nt.hindi.recipes.miscellaneous.Detail;

public class DatabaseHelper extends SQLiteOpenHelper
{

	/**
	 * Set by the constructor from the parent of the files directory, so CheckDatabase and
	 * CopyDatabase build a correct path only after a helper has been constructed.
	 */
	private static String DATABASE_PATH = null;
	/**
	 * Raising this makes CreateDatabase replace the device file with the asset copy, which drops
	 * stored favourite, status and recipeindex values.
	 */
	private static final int DATABASE_VERSION = 10;
	/**
	 * Used both as the asset name and as the device file name, so the copy lands on the file that
	 * SQLiteOpenHelper opens.
	 */
	public static String DATABASE_NAME = "hindi_recipes_v2"; // This is the
																// name of the
																// database which
																// is kept in
																// assets
																// folder
	private SQLiteDatabase mDB;
	private final Context mContext;

	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		DATABASE_PATH = mContext.getFilesDir().getParent() + "/databases/";
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

	}

	/**
	 * Left empty because CreateDatabase has already replaced a file of an older version (see
	 * CheckDatabase) while no connection was open: a file replaced under this open connection
	 * would take neither the new rows nor the new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{

	}

	/**
	 * Call before any query; it copies only when CheckDatabase reports no usable file of the
	 * current version.
	 */
	public void CreateDatabase() throws IOException
	{
		boolean dbExists = CheckDatabase();
		if (!dbExists)
		{
			// Opening through the helper first makes the databases directory exist, so the
			// FileOutputStream in CopyDatabase can create the file. It is closed again so that no
			// open connection, nor its write-ahead log, hides the copied rows.
			this.getReadableDatabase();
			this.close();
			try
			{
				// A failed copy is only printed as a stack trace, and the method still returns
				// normally.
				CopyDatabase();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
	}

	/**
	 * True only if the file opens read-write and holds DATABASE_VERSION or later. Any failure to
	 * open, or an older version, counts as no database.
	 */
	public boolean CheckDatabase()
	{
		SQLiteDatabase checkData = null;
		int version = 0;

		try
		{
			String CheckPath = DATABASE_PATH + DATABASE_NAME;
			checkData = SQLiteDatabase.openDatabase(CheckPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The version is read before closing because getVersion needs an open connection; the
		// reference stays non-null after close, which the return test relies on.
		if (checkData != null)
		{
			version = checkData.getVersion();
			checkData.close();
		}
		return checkData != null && version >= DATABASE_VERSION;
	}

	public void CopyDatabase() throws IOException
	{
		String CopyFileName = DATABASE_PATH + DATABASE_NAME;
		InputStream fin = mContext.getAssets().open(DATABASE_NAME);
		OutputStream fout = null;
		try
		{
			fout = new FileOutputStream(CopyFileName);
			byte[] Buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns -1, so a 2500-byte asset is written as
			// 1024, 1024 and 452 bytes.
			while ((length = fin.read(Buffer)) > 0)
			{
				fout.write(Buffer, 0, length);
			}
			fout.flush();
		}
		finally
		{
			// fout is null when the FileOutputStream could not be created, and fin is closed in
			// every case because it was opened before the try.
			if (fout != null)
			{
				fout.close();
			}
			fin.close();
		}

	}

	/**
	 * Sets the index that getAllDetailID, getCategoryID and getAllFavouriteID sort on, highest
	 * first.
	 */
	public void editDatabase(int Id, int index)
	{
		mDB = this.getWritableDatabase();
		String quary = "UPDATE hindi_recipes SET recipeindex=" + index + " WHERE id=" + Id;
		mDB.execSQL(quary);
		mDB.close();
	}

	public void editRandomStatusDatabase()
	{
		mDB = this.getWritableDatabase();
		// No WHERE clause, so every row returns to the FAVOURITE_INACTIVE pool that getRandomId
		// draws from.
		String quary = "UPDATE hindi_recipes SET status=" + Detail.FAVOURITE_INACTIVE;
		mDB.execSQL(quary);
		mDB.close();
	}

	public Detail getDetail(int Id)
	{

		mDB = this.getReadableDatabase();
		Detail detail = new Detail();
		String selectQuary = "SELECT id, category, name, ingridient, method, favourite, status, recipeindex FROM hindi_recipes WHERE id="
				+ Id;

		Cursor c = mDB.rawQuery(selectQuary, null);

		// The filter is on id, so at most the last matching row fills detail; when no row matches,
		// the fresh Detail is returned unchanged.
		if (c != null && c.moveToFirst())
		{
			do
			{
				detail.setId(c.getInt(0));
				detail.setCategory(c.getString(1));
				detail.setName(c.getString(2));
				detail.setIngridient(c.getString(3));
				detail.setMethod(c.getString(4));
				detail.setFavourite(c.getInt(5));
				detail.setRandomStatus(c.getInt(6));
				detail.setDetailIndex(c.getInt(7));
			}
			while (c.moveToNext());
		}
		c.close();
		mDB.close();
		return detail;
	}

	public int getDetailCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String strQuery = "SELECT id FROM hindi_recipes";

		Cursor c = db.rawQuery(strQuery, null);
		// getCount on the cursor gives the row count, with no COUNT query.
		int count = c.getCount();
		c.close();
		db.close();

		return count;
	}

	public ArrayList<Integer> getAllDetailID()
	{
		mDB = this.getReadableDatabase();

		ArrayList<Integer> dataList = new ArrayList<Integer>();
		String selectQuary = "SELECT id FROM hindi_recipes ORDER BY recipeindex DESC";

		Cursor c = mDB.rawQuery(selectQuary, null);

		if (c != null && c.moveToFirst())
		{
			do
			{
				// Ids are read as strings and parsed, so a non-numeric id would throw
				// NumberFormatException.
				dataList.add(Integer.parseInt(c.getString(0)));
			}
			while (c.moveToNext());
		}
		c.close();
		mDB.close();

		return dataList;

	}

	public ArrayList<String> getCategoryList()
	{
		mDB = this.getReadableDatabase();

		ArrayList<String> dataList = new ArrayList<String>();
		// GROUP BY gives one row per distinct category, so this list has the same length as
		// getCategoryCount() returns.
		String selectQuary = "SELECT category FROM hindi_recipes GROUP BY category ";
		Cursor c = mDB.rawQuery(selectQuary, null);

		if (c != null && c.moveToFirst())
		{
			do
			{
				dataList.add(c.getString(0));
			}
			while (c.moveToNext());
		}
		c.close();
		mDB.close();

		return dataList;
	}

	public int getCategoryCount()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String strQuery = "SELECT category FROM hindi_recipes GROUP BY category ";

		Cursor c = db.rawQuery(strQuery, null);
		int count = c.getCount();
		c.close();
		db.close();

		return count;
	}

	public int getCategoryCount(String category)
	{
		SQLiteDatabase db = this.getReadableDatabase();
		String strQuery = "SELECT id FROM hindi_recipes WHERE category=?";

		// The category is bound as a parameter; String.valueOf turns a null category into the text
		// "null".
		Cursor c = db.rawQuery(strQuery, new String[] { String.valueOf(category) });
		int count = c.getCount();
		c.close();
		db.close();

		return count;
	}

	public ArrayList<Integer> getCategoryID(String category)
	{
		mDB = this.getReadableDatabase();

		ArrayList<Integer> dataList = new ArrayList<Integer>();
		String selectQuary = "SELECT id FROM hindi_recipes WHERE category=? ORDER BY recipeindex DESC";
		Cursor c = mDB.rawQuery(selectQuary, new String[] { String.valueOf(category) });

		if (c != null && c.moveToFirst())
		{
			do
			{
				dataList.add(Integer.parseInt(c.getString(0)));
			}
			while (c.moveToNext());
		}
		c.close();
		mDB.close();

		return dataList;
	}

	public int getRandomId()
	{
		mDB = this.getReadableDatabase();
		int id = 0;

		String selectQuary = "SELECT id FROM hindi_recipes WHERE status=" + Detail.FAVOURITE_INACTIVE
				+ " ORDER BY RANDOM() LIMIT 1";
		Cursor c = mDB.rawQuery(selectQuary, null);
		// With no row in status FAVOURITE_INACTIVE the cursor is empty and 0 is returned.
		if (c != null && c.moveToFirst())
		{
			id = Integer.parseInt(c.getString(0));
		}
		c.close();
		mDB.close();
		Log.d("Id", id + "");

		return id;
	}

	public int getRandomCount()
	{
		mDB = this.getReadableDatabase();
		// Counts the rows left in the pool that getRandomId draws from.
		String strQuery = "SELECT id FROM hindi_recipes WHERE status='" + Detail.FAVOURITE_INACTIVE + "'";
		Cursor c = mDB.rawQuery(strQuery, null);
		int count = c.getCount();
		c.close();
		mDB.close();

		return count;
	}

	public void setRandomStatus(Detail detail)
	{
		mDB = this.getWritableDatabase();

		// Writes the Detail's status for its id, and unlike the reading methods leaves the
		// connection open.
		String UpdateQuery = "UPDATE hindi_recipes SET status='" + detail.getRandomStatus() + "' WHERE id="
				+ detail.getId();
		mDB.execSQL(UpdateQuery);
	}

	public int getFavouriteCount()
	{
		mDB = this.getReadableDatabase();
		// Counts the rows whose favourite equals FAVOURITE_ACTIVE, the same rows that
		// getAllFavouriteID lists.
		String strQuery = "SELECT id FROM hindi_recipes WHERE favourite='" + Detail.FAVOURITE_ACTIVE + "'";
		Cursor c = mDB.rawQuery(strQuery, null);

		int count = c.getCount();
		c.close();
		mDB.close();

		return count;
	}

	public ArrayList<Integer> getAllFavouriteID()
	{
		mDB = this.getReadableDatabase();

		ArrayList<Integer> dataList = new ArrayList<Integer>();
		String selectQuary = "SELECT id FROM hindi_recipes WHERE favourite='" + Detail.FAVOURITE_ACTIVE
				+ "' ORDER BY recipeindex DESC";
		Cursor c = mDB.rawQuery(selectQuary, null);

		if (c != null && c.moveToFirst())
		{
			do
			{
				dataList.add(Integer.parseInt(c.getString(0)));
			}
			while (c.moveToNext());
		}
		c.close();
		mDB.close();

		return dataList;
	}

	public void setFavourite(Detail detail)
	{
		mDB = this.getWritableDatabase();

		// Stores the Detail's favourite value, which decides whether getFavouriteCount and
		// getAllFavouriteID include this id.
		String UpdateQuery = "UPDATE hindi_recipes SET favourite='" + detail.getFavourite() + "' WHERE id="
				+ detail.getId();
		mDB.execSQL(UpdateQuery);
	}
}
