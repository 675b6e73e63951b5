package app.config;

import com.tencent.mmkv.MMKV;

/**
 * Holds the shared MMKV store with the ID "main_cfg".
 */
public final class MainConfig {

  public static final MainConfig INSTANCE = null;
  public static final MMKV store;

  static {
    // Loading this class throws IllegalStateException while MMKV.e is null.
    if (MMKV.e == null) {
      throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }
    store = MMKV.a(MMKV.getMMKVWithID("main_cfg", 2, null, null), "main_cfg", 2);
  }
}
