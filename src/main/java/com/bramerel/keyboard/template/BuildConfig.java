package com.bramerel.keyboard.template;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Desire.Photo.Emoji.Custom.Keyboards";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comDesirePhotoEmojiCustomKeyboards";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
