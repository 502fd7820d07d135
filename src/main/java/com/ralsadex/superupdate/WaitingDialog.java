/*
 * Wraps a TCLDLabel as a waiting message. It can show verification progress and forwards Back and
 * Menu key releases to a registered WaitDialogCallBackInterface. Both constructors build the label
 * immediately, and the text variant also sets its first message. show, dismiss and isShowing pass
 * straight through to the label.
 */
package com.ralsadex.superupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.tclwidget.TCLDLabel;
import android.view.KeyEvent;

public class WaitingDialog  {
	private Context mcontext;
	private String TAG = getClass().getName();
	private TCLDLabel mDlabel;
	private String mText;
	private boolean mHastext;
	/**
	 * This field is read when a key arrives, so registerCallback may be called after construction.
	 */
	private WaitDialogCallBackInterface callback = null;
	public WaitingDialog(Context context) {
		mcontext = context;
		mHastext= false;
		CreateDialog();
	}
	
	public WaitingDialog(Context context,String text) {
		mcontext = context;
		mHastext =true;
		mText =text;
		CreateDialog();
	}
	private void CreateDialog() {
		if(mHastext)
		{
			mDlabel = TCLDLabel.makeTCLDLabel(mcontext);
			mDlabel.setMessage(mText);
		}
		else
		{
			 mDlabel = TCLDLabel.makeTCLDLabel(mcontext);
			
		}
		// The listener returns true for every key, so all keys are consumed. Without a callback,
		// Back does not close the label. Back dismisses before notifying, while Menu notifies
		// before dismissing.
		mDlabel.setOnKeyListener(
				new android.content.DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (callback != null
								&& keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_UP) {
							dismiss();
							callback.onDialogBackPressed();
						}
						else if(callback != null
								&& keyCode == KeyEvent.KEYCODE_MENU
								&& event.getAction() == KeyEvent.ACTION_UP)
						{
							callback.onDialogMenuPressed();
							dismiss();
						}
						
						return true;
					}
				});
	}
	public void registerCallback(WaitDialogCallBackInterface call) {
		callback = call;
	}
	public void refreshProgress(int pro)
	{
		System.out.println(" ******************   refreshProgress "+pro);
		String showText;
		// A value of -1 clears the message. Any other value shows the verify-progress text
		// followed by the value and a percent sign; for example, 40 ends with "40%".
		if(pro!=-1)
		{
			showText= mcontext.getString(R.string.LocalUpdate_Verify_Progress)+pro+"%";
			mDlabel.setMessage(showText);
		}else
		{
			showText = "";
			mDlabel.setMessage(showText);
		}
	}
	public void show() {
		mDlabel.show();
	}
	public void dismiss() {
		mDlabel.dismiss();
	}
	public boolean isShowing() {
		return mDlabel.isShowing();
	}
}
