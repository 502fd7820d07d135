/*
 * Shows a paged, checkable list of available updates in a dialog and reports the user's choice
 * through UpdateListDialogCallBack. The constructor creates one selection flag per entry. onCreate
 * then sets the first page and builds the views and the adapter. mCurIndex and mCount describe the
 * current page. They are shared with UpdateCheckListAdapter and recomputed on each pre or next
 * press, after which updateBtn re-enables the buttons. Item clicks keep the checked entries as a
 * run starting at index 0, and Update passes the highest checked index to the callback.
 */
package com.ralsadex.superupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.tclwidget.TCLButton;
import android.tclwidget.TCLCheckBox;
import android.tclwidget.TCLSliderBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.superupdate.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateListDialog extends AlertDialog implements android.view.View.OnClickListener,android.widget.AdapterView.OnItemClickListener,android.widget.AdapterView.OnItemSelectedListener,android.view.View.OnTouchListener{
private String TAG = "UpdateListDialog";
private Context mContext;
private ArrayList<HashMap<String,String>> mStringList;
/**
 * Holds one flag per entry of mStringList, in the same order, where true means checked. The same
 * list is handed to the adapter.
 */
private ArrayList<Boolean > mIsSelected;
private ListView updatelist;
private UpdateListDialogCallBack mCallBack;
private UpdateCheckListAdapter mAdapter;
private TCLButton pre,next,update,cancel;
private TCLSliderBar mSliderBar;
private TextView getCountText;
private TextView title ;
private TextView desp ;
private TextView filesize ;
private TextView filedate;
private int selectCount; 
/**
 * Number of entries on the current page, as computed by getAdapterCount.
 */
private int mCount=0;
/**
 * The 1-based position of the first entry on the current page. Subtracting 1 gives the list index.
 */
private int mCurIndex=0;
private int mTotalCount=0;
	protected UpdateListDialog(Context context) {
		super(context);
	}
	
	/**
	 * apps must be non-null. It must also be non-empty, because initView reads its last entry.
	 * Every entry starts unchecked.
	 */
	public UpdateListDialog(Context context,ArrayList<HashMap<String,String>> apps, UpdateListDialogCallBack callback) {
		super(context);
		mContext=context;
		mStringList=apps;
		mCallBack = callback;
		mTotalCount=apps.size();
		mIsSelected = new ArrayList<Boolean>();
		for (int i=0;i<mTotalCount;i++)
		{
			mIsSelected.add(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listupdate);
		initData();
		initView();
	}

	private void initData() {
		mCurIndex =1;
		mCount = getAdapterCount();
		Utils.printLog(TAG, "initData mCurIndex = 1;");
	}
	
	// Number of items on the current page (at most 5), mCurIndex is 1-based
	private int getAdapterCount()
	{
		int count = 0;
		// Example with a page size of 5 and 12 entries: a page starting at 11 gives 11+4 = 15 >
		// 12, so the page holds 12-11+1 = 2 entries.
		if (mCurIndex +UIConst.UpdateList_Count -1 <=mTotalCount)
			count =UIConst.UpdateList_Count; 
		else 
			count  = mTotalCount - mCurIndex +1 ;
		Utils.printLog(TAG, "getAdapterCount = "+count);
		return count;
	}
	
	private void initView() {
		getCountText = (TextView) findViewById(R.id.getCountText);
		mSliderBar = (TCLSliderBar)findViewById(R.id.list_scroll);
		
		title = (TextView)findViewById(R.id.title);
		desp = (TextView)findViewById(R.id.desp);
		filesize = (TextView)findViewById(R.id.filesize);
		filedate = (TextView)findViewById(R.id.filedate);
		
		
		pre = (TCLButton)findViewById(R.id.pre);
		next = (TCLButton)findViewById(R.id.next);
		update = (TCLButton)findViewById(R.id.update);
		cancel = (TCLButton)findViewById(R.id.cancel);
		
		
		pre.setOnClickListener(this);
		next.setOnClickListener(this);
		update.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		updatelist = (ListView)findViewById(R.id.updatelist);
		mAdapter = new UpdateCheckListAdapter(getContext(),mStringList,mIsSelected);
		mAdapter.setCount(mCount);
		mAdapter.setCurIndex(mCurIndex);
		updatelist.setAdapter(mAdapter);
		updatelist.setOnItemClickListener(this);
		updatelist.setOnItemSelectedListener(this);
		updatelist.setOnTouchListener(this);
		// The increment field of the last entry picks the header. A value of "1", in any case,
		// shows the detected count; anything else shows the new-version text.
		if(mStringList.get(mStringList.size()-1).get("increment").equalsIgnoreCase("1"))
		{
		getCountText.setText(mContext.getString(R.string.Detected)+mTotalCount+mContext.getString(R.string.systemupate));
		}
		else getCountText.setText(mContext.getString(R.string.newsystemversion));
		updateBtn();
	}

	private void updateScrollBar(int pos)
	{
	    // The slider appears only when the page is full. Its range covers the row positions 0 to
	    // mCount-1.
	    if (mCount==UIConst.UpdateList_Count)
		{
		mSliderBar.setVisibility(View.VISIBLE);
		mSliderBar.setMax(mCount-1);
		mSliderBar.setProgress(pos);
		}
	    else
	    {
	    	mSliderBar.setVisibility(View.INVISIBLE);
	    }
	    // Maps a page-relative row to a list index. For example, a page starting at 6 with row 2
	    // gives 6+2-1 = 7.
	    int pos1 = mCurIndex+pos-1;
	    HashMap<String,String> appinfo = mStringList.get(pos1);
	    // Each text is set only when its key is present. A missing key leaves the text shown for
	    // the previously focused entry.
	    if( appinfo != null && appinfo.size() >0)
	    {
	    	if(appinfo.get("description")!=null)
	    	desp.setText(appinfo.get("description"));
	    	if(appinfo.get("size")!=null)
	    	filesize.setText(mContext.getString(R.string.Dialog_Size)+getSizeString(appinfo.get("size")));
	    	if(appinfo.get("updatetime")!=null)
	    	filedate.setText(mContext.getString(R.string.Dialog_date)+appinfo.get("updatetime"));
	    	if(appinfo.get("note")!=null)
	    	title.setText(appinfo.get("note"));
	    }
	}
	
	private String getSizeString(String size)
	{
		int mSize =0;
		try{
			mSize = Integer.parseInt(size);
			}
		catch (Exception e){}
		// Unparsable or non-positive sizes fall through to "0B". Integer division truncates, so
		// 1536 gives "1KB", and 3000000 gives 2929 KB and then "2MB".
		if (mSize>0)
		{
			if ((mSize<1024))
				return mSize+"B";
			else
				if((mSize <1024*1024))
					return  (mSize/1024)+"KB";
				else
					return  (mSize/1024/1024)+"MB";
		}
		return "0B";
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Utils.printLog(TAG, "onItemClick  args2 = "+position);
		Utils.printLog(TAG, "onItemClick  args1 = "+view);
		updateScrollBar(position);
		// Toggling the checkbox only changes the visible row. The flags below are changed
		// separately, and the adapter is then refreshed.
		if(view!=null)
		{
			TCLCheckBox btn=(TCLCheckBox)view.findViewById(R.id.itemcheckbutton);
				btn.toggle();
		}
		// Absolute list index of the clicked row, using the same mapping as updateScrollBar.
		int pos = mCurIndex+position-1;
		Utils.printLog(TAG, "onItemClick  pos= "+pos+String.valueOf(mIsSelected.get(pos)));
		// Deselecting clears this and all later items, selecting selects this and all earlier ones
		if (mIsSelected.get(pos)){
			// The two branches together keep the checked entries a contiguous run from index 0.
			// With 0..4 checked, clicking 2 leaves 0..1; clicking 6 then checks 0..6.
			for(int j=pos;j<mTotalCount;j++)
			{
			mIsSelected.set(j,false);
		    mAdapter.notifyDataSetChanged();
		    Utils.printLog(TAG, "onItemClick  j= "+j);	
			}
			}
		else {
		 for(int i=pos;i>=0;i--)
		 {
			 mIsSelected.set(i,true);
			 mAdapter.notifyDataSetChanged();
			 Utils.printLog(TAG, "onItemClick  i= "+i);
		 }
		}
		updateBtn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.pre:
		{
			mCurIndex = getPreValidIndex();
			mCount = getAdapterCount();
			mAdapter.setCount(mCount);
			mAdapter.setCurIndex(mCurIndex);
			mAdapter.notifyDataSetChanged();
			// Moves focus back to the first row of the new page. updateBtn then rechecks which
			// directions are still available.
			updatelist.setSelection(0);
	    	updateBtn();
		}
		
		break;
		case R.id.next:
		{
			mCurIndex = getNextValidIndex();
			mCount = getAdapterCount();
			mAdapter.setCount(mCount);
			mAdapter.setCurIndex(mCurIndex);
			mAdapter.notifyDataSetChanged();
			updatelist.setSelection(0);
	    	updateBtn();
		}
		
		break;
		case R.id.update:
			dismiss();
			Utils.printLog(TAG, "dismiss is:"+this.isShowing());
			// Report the last selected item
			int index =0;
			// Scans from the end for the highest checked index. Because of the run-from-zero rule,
			// this equals the checked count minus one. It falls back to 0 when nothing is checked,
			// a case the disabled Update button normally blocks.
			for (int i=mIsSelected.size()-1;i>=0;i--)
			{
				if (mIsSelected.get(i))
				{
					index =i;
					break;
				}
			}
			if(mCallBack != null)
			mCallBack.onUpdatePressed(index);
			break;
		case R.id.cancel:
			dismiss();
			if(mCallBack != null)
			mCallBack.onCancelPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back is treated the same as Cancel: the dialog is dismissed and the callback is told.
		super.onBackPressed();
		dismiss();
		if(mCallBack != null)
		mCallBack.onCancelPressed();
	}
	// Returns -10 when there is no previous page
	private int getPreValidIndex()
	{
		// With a page size of 5, a page starting at 6 gives 1, which is the first page. A page
		// starting at 1 gives -4, which is reported as -10.
		int m = mCurIndex -UIConst.UpdateList_Count;
		if(m>0)
			 Utils.printLog(TAG,"getPreValidIndex = "+m);
			 else{
			 Utils.printLog(TAG,"getPreValidIndex = "+-10);
			 m = -10;
			 }
	 return m;
	}
	// Returns -10 when there is no next page
	private int getNextValidIndex()
	{
		int i =-10;
		// A partial page is always the last page. For a full page with 10 entries starting at 1,
		// 10-1-5 = 4 >= 0, so the next page starts at 6. Starting at 6 gives -1, so the result is
		// -10.
		if (mCount <UIConst.UpdateList_Count)
		 Utils.printLog(TAG,"getNextValidIndex = "+-10);
		else{
		if(mTotalCount-mCurIndex-UIConst.UpdateList_Count>=0){
		 Utils.printLog(TAG,"getNextValidIndex = "+(mCurIndex+UIConst.UpdateList_Count));
		 i =mCurIndex+UIConst.UpdateList_Count;
		 }
		 else {
		 Utils.printLog(TAG,"getNextValidIndex = "+-10);
		 i =-10;
		 }
		}
		return i;
	}
	
	private void updateBtn()
	{
		Utils.printLog(TAG,"updateBtn ");
		// An unavailable button is made both disabled and unfocusable, so key navigation cannot
		// land on it.
		if (getPreValidIndex()==-10)
		{
			pre.setFocusable(false);
			pre.setEnabled(false);
		}
		else
		{
			pre.setFocusable(true);
			pre.setEnabled(true);
		}
		if (getNextValidIndex()==-10)
		{
			next.setFocusable(false);
			next.setEnabled(false);
		}
		else
		{
			next.setFocusable(true);
			next.setEnabled(true);
		}
		// Update is available only while at least one entry is checked.
		if (!mIsSelected.contains(true))
		{
			update.setFocusable(false);
			update.setEnabled(false);
		}
		else
		{
			update.setFocusable(true);
			update.setEnabled(true);
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		updateScrollBar(position);
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Utils.printLog("UpdateListDialog","onTouch");
	// Returning false leaves the touch to the list's own click and selection handling.
	return false;
	}
	
}
