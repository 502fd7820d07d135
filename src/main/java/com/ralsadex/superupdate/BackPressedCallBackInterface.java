/*
 * Declares two no-argument callbacks, one for a dialog's back key and one for its menu key.
 */
package com.ralsadex.superupdate;

/**
 * 回调接口，监听back键
 */
public interface BackPressedCallBackInterface {

    public void onDialogBackPressed();

    public void onDialogMenuPressed();
}
