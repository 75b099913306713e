package com.jalnorio.talsavo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
