/*
 * Holds the three app widget provider classes in one static array so they can be reached together.
 */
package org.zalnovio.mubarometer;

public class WidgetsManager {
    public static Class[] widgetClasses = new Class[]{
                                                BaseBarometerAppWidget.class,
                                                DoubleBarometerAppWidget.class,
                                                ExtLightBarometerAppWidget.class,};

}
