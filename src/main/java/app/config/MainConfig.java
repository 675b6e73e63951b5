package app.config;

import com.tencent.mmkv.MMKV;

/**
 * Holds the shared MMKV store with the ID "main_cfg".
 */
public final class MainConfig {

  public static final MainConfig INSTANCE = null;
  public static final MMKV store;

  static {
    // Loading this class throws IllegalStateException while MMKV has no root dir.
    if (MMKV.getRootDir() == null) {
      throw new IllegalStateException("You should Call MMKV.initialize() first.");
    }
    store = MMKV.mmkvWithID("main_cfg", MMKV.MULTI_PROCESS_MODE);
  }
}
