/*
 * Callback that receives a download progress value as a float.
 */
package com.ralsadex.superupdate.download;

public interface UpdateProgressInterface {
	public void update(float progress) ;
}
