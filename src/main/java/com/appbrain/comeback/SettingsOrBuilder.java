/*
 * Common type for Settings and Settings.Builder; declares nothing beyond s.
 */
package com.appbrain.comeback;

import com.appbrain.f.s;

public interface SettingsOrBuilder extends
    s {
}
