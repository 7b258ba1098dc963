/*
 * Exposes StatisticFacade's package-private recordProperties publicly, adding converted Properties
 * to the tracker.
 */
package com.taobao.statistic;

import java.util.Properties;

@Deprecated
public class StatisticCompat {

    public static void recordProperties(Properties properties) {
        StatisticFacade.recordProperties(properties);
    }
}
