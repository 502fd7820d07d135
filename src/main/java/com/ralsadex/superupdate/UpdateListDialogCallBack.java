/*
 * Receives the highest checked update index, or a cancel, from UpdateListDialog.
 */
package com.ralsadex.superupdate;

public interface UpdateListDialogCallBack {
	
	public void onUpdatePressed(int index);
	public void onCancelPressed();
}
