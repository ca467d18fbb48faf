// Stand-in for the ad SDK's source of data for a DataLoader.
package com.appbrain.util;

public interface DataSource {
    Object fetch();
}
