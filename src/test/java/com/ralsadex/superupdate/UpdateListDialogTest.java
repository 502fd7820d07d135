/*
 * Drives UpdateListDialog on a bare Activity and checks its pages of five, its rule that the
 * checked rows form a prefix of the list, its header text and both callbacks; the last test checks
 * UpdateBootListAdapter's rows. show() builds the dialog with a callback that writes into pressed,
 * list() forces a layout so rows exist, and rows() and click() read and press the rows of the
 * current page.
 */
package com.ralsadex.superupdate;

import static com.ralsadex.superupdate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.tclwidget.TCLCheckBox;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateListDialogTest {
	private Activity activity;
	private int pressed;

	@Before
	public void setUp() {
		setTv(30, SUMMER, null);
		activity = Robolectric.setupActivity(Activity.class);
		// Neither callback writes -100, so it shows that no callback ran; cancel writes -1 and
		// update writes the chosen index.
		pressed = -100;
	}

	/**
	 * Only the last row gets lastIncrement and the rest get "1"; each size of 3145728 bytes is 3 *
	 * 1024 * 1024, which the dialog shows as 3MB.
	 */
	private ArrayList<HashMap<String, String>> updates(int count, String lastIncrement) {
		ArrayList<HashMap<String, String>> apps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> app = new HashMap<String, String>();
			app.put("note", "update " + i);
			app.put("description", "fixes " + i);
			app.put("size", "3145728");
			app.put("updatetime", "2014-05-0" + i);
			app.put("increment", i == count - 1 ? lastIncrement : "1");
			apps.add(app);
		}
		return apps;
	}

	private UpdateListDialog show(ArrayList<HashMap<String, String>> apps) {
		UpdateListDialog dialog = new UpdateListDialog(activity, apps, new UpdateListDialogCallBack() {
			@Override
			public void onUpdatePressed(int index) {
				pressed = index;
			}

			@Override
			public void onCancelPressed() {
				pressed = -1;
			}
		});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private ListView list(UpdateListDialog dialog) {
		ListView list = dialog.findViewById(R.id.updatelist);
		// The ListView makes its child rows only on layout; a 600 by 1000 box holds a whole page,
		// so getChildAt matches positions on the page.
		list.measure(0, 0);
		list.layout(0, 0, 600, 1000);
		return list;
	}

	/**
	 * The rows of the page as note and checked state, e.g. "update 0+".
	 */
	private String rows(UpdateListDialog dialog) {
		ListView list = list(dialog);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.append(((TextView) row.findViewById(R.id.itemchecktext)).getText());
			rows.append(((TCLCheckBox) row.findViewById(R.id.itemcheckbutton)).isChecked() ? "+ " : "- ");
		}
		return rows.toString().trim();
	}

	private void click(UpdateListDialog dialog, int row) {
		ListView list = list(dialog);
		// Goes through the list's item click listener with the row's view and its position on the
		// page.
		list.performItemClick(list.getChildAt(row), row, 0);
	}

	@Test
	public void pagesOfFiveKeepCheckedPrefixAndReportLastChecked() {
		// Seven updates whose last increment is "1": the header counts them, and the first page
		// holds rows 0 to 4 with update off while nothing is checked.
		UpdateListDialog dialog = show(updates(7, "1"));
		assertEquals(activity.getString(R.string.Detected) + 7 + activity.getString(R.string.systemupate),
				((TextView) dialog.findViewById(R.id.getCountText)).getText().toString());
		assertEquals("update 0- update 1- update 2- update 3- update 4-", rows(dialog));
		assertFalse(dialog.findViewById(R.id.pre).isEnabled());
		assertTrue(dialog.findViewById(R.id.next).isEnabled());
		assertFalse(dialog.findViewById(R.id.update).isEnabled());

		// Clicking row 3 checks rows 0 to 3 and shows row 3's description and size; clicking row 1
		// then unchecks rows 1 and beyond, leaving row 0.
		click(dialog, 3);
		assertEquals("update 0+ update 1+ update 2+ update 3+ update 4-", rows(dialog));
		assertEquals("fixes 3", ((TextView) dialog.findViewById(R.id.desp)).getText().toString());
		assertEquals(activity.getString(R.string.Dialog_Size) + "3MB",
				((TextView) dialog.findViewById(R.id.filesize)).getText().toString());
		click(dialog, 1);
		assertEquals("update 0+ update 1- update 2- update 3- update 4-", rows(dialog));

		// The second page holds rows 5 and 6; checking row 5 there checks every row before it, as
		// the first page shows after going back.
		dialog.findViewById(R.id.next).performClick();
		assertEquals("update 5- update 6-", rows(dialog));
		assertTrue(dialog.findViewById(R.id.pre).isEnabled());
		assertFalse(dialog.findViewById(R.id.next).isEnabled());
		click(dialog, 0);
		dialog.findViewById(R.id.pre).performClick();
		assertEquals("update 0+ update 1+ update 2+ update 3+ update 4+", rows(dialog));

		// Update reports the last checked row, 5, and dismisses the dialog.
		dialog.findViewById(R.id.update).performClick();
		assertEquals(5, pressed);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelAndBackReportCancel() {
		// With the last increment "0" the header shows the new system version text instead of a
		// count, and two rows fit one page, so next is off.
		UpdateListDialog dialog = show(updates(2, "0"));
		assertEquals(activity.getString(R.string.newsystemversion),
				((TextView) dialog.findViewById(R.id.getCountText)).getText().toString());
		assertFalse(dialog.findViewById(R.id.next).isEnabled());
		dialog.findViewById(R.id.cancel).performClick();
		assertEquals(-1, pressed);
		assertFalse(dialog.isShowing());

		pressed = -100;
		dialog = show(updates(2, "0"));
		dialog.onBackPressed();
		assertEquals(-1, pressed);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bootListRowsShowNoteAndDescription() {
		// getView with no recycled view inflates a row and fills it from row 1's note and
		// description.
		UpdateBootListAdapter adapter = new UpdateBootListAdapter(activity, updates(3, "0"));
		assertEquals(3, adapter.getCount());
		View row = adapter.getView(1, null, new FrameLayout(activity));
		assertEquals("update 1", ((TextView) row.findViewById(R.id.appname)).getText().toString());
		assertEquals("fixes 1", ((TextView) row.findViewById(R.id.appinfo)).getText().toString());
	}
}
