/*
 * Adapts a list of string maps to an AdapterView. Each map becomes one inflated bootlistviewitem
 * row showing its "note" and "description" values.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateBootListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflter;
	private TextView mAppNameView, mAppInfoView;
	private ImageView mImageView;
	/**
	 * The caller's list is held by reference, so getCount reflects later changes to it.
	 */
	private ArrayList<HashMap<String, String>> appName;

	public UpdateBootListAdapter(Context context, ArrayList<HashMap<String, String>> appinfo) {
		mContext = context;
		mInflter = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appName = appinfo;
	}

	/*
	 * 列表中条目的个数
	 */

	@Override
	public int getCount() {
		return appName.size();
	}

	@Override
	public Object getItem(int position) {
		// Item lookup is not supported: getItem returns null and getItemId returns 0 for every
		// position.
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
		HashMap<String, String> appinfo = appName.get(position);
		// A new row is inflated on every call and convertView is never reused. A map without one
		// of the two keys gets empty text in that view.
		View mView = mInflter.inflate(R.layout.bootlistviewitem, null);
		mAppNameView = (TextView) mView.findViewById(R.id.appname);
		mAppInfoView = (TextView) mView.findViewById(R.id.appinfo);

		mAppNameView.setText(appinfo.get("note"));
		mAppInfoView.setText(appinfo.get("description"));
		
		return mView;
	}

}
