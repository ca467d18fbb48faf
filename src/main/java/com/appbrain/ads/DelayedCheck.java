package com.appbrain.ads;

import com.appbrain.util.InstallChecker;

/**
 * Delayed task which calls {@link InstallChecker#startApp(String)} when run.
 */
final class DelayedCheck implements Runnable {

  private final String packageName;

  DelayedCheck(String packageName) {
    this.packageName = packageName;
  }

  @Override
  public void run() {
    InstallChecker.startApp(packageName);
  }

}
