/*
 * Lists storage names as rows, each with a radio-style marker. The first row is drawn as selected
 * and every other row as unselected. getCount and getList both work on the list passed in by the
 * caller. getView inflates a new listviewitem row on every call and fills its marker and name.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class UpdateRadioListAdapter extends BaseAdapter{
	
    private Context mContext;

    private LayoutInflater mInflter;
    private List<String> mystoragename;
    /**
     * These hold only the views of the most recently built row, since each getView call overwrites
     * them.
     */
    private TextView mTextView ;
    private ImageView mImageView ;

    public UpdateRadioListAdapter(Context context, List<String> storagename) {
        super();
        mContext = context;
        mInflter = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mystoragename = storagename;
    }

    public int getCount() {
        return mystoragename.size();
    }
    public List<String> getList()
    {
    	return mystoragename;
    }
 
    /**
     * No item object or id is provided, so callers read the names through getList.
     */
    public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
    
   
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = mInflter.inflate(R.layout.listviewitem, null);
            mImageView = (ImageView)mView.findViewById(R.id.itemradiobutton);
            mTextView =(TextView)mView.findViewById(R.id.itemchoicehuanid);
             // The marker depends only on position, so row 0 shows the selected drawable whatever
             // the user picks.
             if(position==0)
             {
            	 mImageView.setBackgroundResource(R.drawable.rbuttonselector);
             }
             else
             {
            	 mImageView.setBackgroundResource(R.drawable.rbuttonunselector);
             }
            mTextView.setText(mystoragename.get(position));
        return mView;
    } 
    
}
