package app.core;

/** Common bitmap formats used when decoding images. */
public enum DecodeFormat {
  /**
   * Prefer {@code ARGB_8888} bitmaps.
   */
  PREFER_ARGB_8888,
  /**
   * Prefer {@code RGB_565} bitmaps.
   */
  PREFER_RGB_565;

  public static final DecodeFormat DEFAULT_FORMAT = PREFER_ARGB_8888;
}
