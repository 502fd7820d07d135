/*
 * Declares a single void, no-argument callback method for implementers.
 */
package com.ralsadex.superupdate;

public interface Callback {
    public void dissMissActivity();
}
