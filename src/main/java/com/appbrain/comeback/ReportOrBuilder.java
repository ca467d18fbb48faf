/*
 * Common type for Report and Report.Builder; declares nothing beyond s.
 */
package com.appbrain.comeback;

import com.appbrain.f.s;

public interface ReportOrBuilder extends
    s {
}
