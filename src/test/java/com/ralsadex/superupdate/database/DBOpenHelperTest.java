/*
 * Checks DBOpenHelper's shared database: its three tables exist, each statement form writes what
 * it should, and a failing statement undoes its whole batch and leaves no transaction open. Each
 * test starts from a new helper because the static instance is cleared first; rows() lists a table
 * as project id, client type and version per row, e.g. "1av1".
 */
package com.ralsadex.superupdate.database;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralsadex.superupdate.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DBOpenHelperTest {
	/**
	 * Leading and trailing spaces let it be spliced between a table name and the values or select
	 * part.
	 */
	private static final String COLUMNS = " (project_id, clienttype, version_name) ";

	private String rows(DBOpenHelper db, String table) {
		StringBuilder rows = new StringBuilder();
		Cursor cursor = db.query("select project_id, clienttype, version_name from " + table
				+ " where project_id > ? order by project_id", new String[] { "0" });
		while (cursor.moveToNext()) {
			rows.append(cursor.getInt(0)).append(cursor.getString(1)).append(cursor.getString(2)).append(' ');
		}
		cursor.close();
		return rows.toString().trim();
	}

	@Before
	public void newHelper() {
		// Without this getCShareDBService would hand back the helper made for an earlier test's
		// application.
		ReflectionHelpers.setStaticField(DBOpenHelper.class, "mCShareDBService", null);
	}

	@Test
	public void deviceInfoDbHasItsTablesAndRunsEveryStatementForm() {
		TestSupport.setTv(30, TestSupport.SUMMER, null);
		DBOpenHelper db = DBOpenHelper.getCShareDBService(RuntimeEnvironment.getApplication());
		Cursor tables = db.query("select name from sqlite_master where type = ? order by name", new String[] { "table" });
		ArrayList<String> names = new ArrayList<String>();
		while (tables.moveToNext()) {
			names.add(tables.getString(0));
		}
		tables.close();
		assertTrue(names.containsAll(Arrays.asList(CShareTable.TABLE_NAME_IMGO1, CShareTable.TABLE_NAME_IMGO2,
				CShareTable.TABLE_NAME_IQIYI)));

		// Imgo_1 gets rows 1 and 2, iqiyi copies both, the batch copies iqiyi into Imgo_2 and
		// empties Imgo_1, and the last list pairs each statement with the args row at the same
		// position, adding row 3 to Imgo_1 and setting iqiyi's row 1 to v9.
		db.execSQL("insert into Imgo_1" + COLUMNS + "values (?, ?, ?)", new Object[] { 1, "a", "v1" });
		ArrayList<Object[]> one = new ArrayList<Object[]>();
		one.add(new Object[] { 2, "b", "v2" });
		db.executeSqlList(new String[] { "insert into Imgo_1" + COLUMNS + "values (?, ?, ?)" }, one);
		db.execSQL("insert into iqiyi" + COLUMNS + "select project_id, clienttype, version_name from Imgo_1");
		db.execSQL(new String[] { "insert into Imgo_2" + COLUMNS + "select project_id, clienttype, version_name from iqiyi",
				"delete from Imgo_1" });
		ArrayList<Object[]> each = new ArrayList<Object[]>();
		each.add(new Object[] { 3, "c", "v3" });
		each.add(new Object[] { "v9", 1 });
		db.executeSqlList(new String[] { "insert into Imgo_1" + COLUMNS + "values (?, ?, ?)",
				"update iqiyi set version_name = ? where project_id = ?" }, each);

		assertEquals("3cv3", rows(db, CShareTable.TABLE_NAME_IMGO1));
		assertEquals("1av1 2bv2", rows(db, CShareTable.TABLE_NAME_IMGO2));
		assertEquals("1av9 2bv2", rows(db, CShareTable.TABLE_NAME_IQIYI));
	}

	@Test
	public void failingStatementRollsBackItsBatchAndEndsTheTransaction() {
		DBOpenHelper db = DBOpenHelper.getCShareDBService(RuntimeEnvironment.getApplication());
		String insert = "insert into Imgo_1" + COLUMNS + "values (?, ?, ?)";

		// The second statement names a table that does not exist, so the first insert is undone
		// too.
		db.execSQL(new String[] { "insert into Imgo_1" + COLUMNS + "values (4, 'd', 'v4')", "insert into nosuch values (1)" });
		assertFalse(db.getWritableDatabase().inTransaction());
		ArrayList<Object[]> tooFew = new ArrayList<Object[]>();
		tooFew.add(new Object[] { 5, "e", "v5" });
		// Two statements with only one args row fail, and the insert of row 5 is undone.
		db.executeSqlList(new String[] { insert, insert }, tooFew);
		assertFalse(db.getWritableDatabase().inTransaction());

		// Neither batch left a row behind.
		assertEquals("", rows(db, CShareTable.TABLE_NAME_IMGO1));
	}
}
