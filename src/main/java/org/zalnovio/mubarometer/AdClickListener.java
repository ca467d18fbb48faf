/*
 * Empty interface; AdsManager's constructor receives one but ignores it.
 */
package org.zalnovio.mubarometer;

public interface AdClickListener {

}
