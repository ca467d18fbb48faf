package com.appbrain.ads;

import com.appbrain.util.InstallChecker;

/**
 * Delayed task which calls {@link InstallChecker#startApp(String)} when run.
 */
final class DelayedCheck implements Runnable {

  private final String key;

  /**
   * key is the package name passed to InstallChecker.startApp.
   */
  DelayedCheck(String key) {
    this.key = key;
  }

  @Override
  public void run() {
    InstallChecker.startApp(key);
  }

}
