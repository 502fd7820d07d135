package com.ralsadex.superupdate;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
