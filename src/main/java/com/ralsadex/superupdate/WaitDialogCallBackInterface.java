/*
 * Lets the owner of a WaitingDialog react to Back or Menu key releases.
 */
package com.ralsadex.superupdate;

public interface WaitDialogCallBackInterface {

	public void onDialogBackPressed();
	public void onDialogMenuPressed();
}
