/*
 * Shows a window of rows drawn from two parallel lists, one of string maps and one of checked
 * flags. Each row is a checkbox plus the map's "note" text. The caller sets the row count with
 * setCount and the start of the window with setCurIndex; the list sizes are never consulted.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.tclwidget.TCLCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.superupdate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateCheckListAdapter extends BaseAdapter {

	private String TAG = "UpdateCheckListAdapter";
	private TCLCheckBox mCheckBox;
	private TextView mTextView;
	/**
	 * Starts at 0, so the adapter shows no rows until setCount is called.
	 */
	private int mCount = 0;
	private int mCurIndex = 0;
	private LayoutInflater mInflter;
	private ArrayList<HashMap<String, String>> mStringList;
	private ArrayList<Boolean> mIsSelected;

	public UpdateCheckListAdapter(Context context, ArrayList<HashMap<String, String>> list, ArrayList<Boolean> selects) {
		mStringList = list;
		mIsSelected = selects;
		mInflter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCount(int count) {
		mCount = count;
	}

	public void setCurIndex(int index) {
		mCurIndex = index;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	/*
	 * 答应每一个条目显示内容
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Utils.printLog(TAG, "getView  position= " + position);

		// 获取UI定义对象
		View mView = mInflter.inflate(R.layout.listcheckitem, null);
		mCheckBox = (TCLCheckBox) mView.findViewById(R.id.itemcheckbutton);
		mTextView = (TextView) mView.findViewById(R.id.itemchecktext);

		// Row position p reads index mCurIndex + p - 1 in both lists. Example: with mCurIndex 1
		// and a count of 5, rows 0 to 4 show entries 0 to 4. So mCurIndex must be at least 1, and
		// mCurIndex + mCount - 1 must not exceed either list's size, or get throws
		// IndexOutOfBoundsException.
		mCheckBox.setChecked(mIsSelected.get(mCurIndex + position - 1));
		mTextView.setText(mStringList.get(mCurIndex + position - 1).get("note"));

		return mView;
	}

}
