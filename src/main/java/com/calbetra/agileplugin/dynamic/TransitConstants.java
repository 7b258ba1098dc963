/*
 * Names shared by the proxy and plugin sides: intent extra keys, transit type values and class
 * names. TRANSIT_SERVICE_CLASS gets a numeric suffix appended, as in the name startService returns
 * when the manifest has no match. NEED_PLUGIN_PROXY_KEY is read as a boolean from the resolved
 * activity's meta-data.
 */
package com.calbetra.agileplugin.dynamic;

public class TransitConstants {
    public static final String EXTRA_REAL_INTENT = "agile_real_intent";
    public static final String EXTRA_PLUGIN_NAME = "agile_plugin_name";
    public static final String EXTRA_COMPONENT_NAME = "agile_component_name";
    public static final String EXTRA_COMPONENT_PACKAGE = "agile_component_package";
    public static final String EXTRA_PLUGIN_INFO = "agile_plugin_info";
    public static final String EXTRA_TRANSIT_TYPE = "agile_transit_type";
    public static final String TRANSIT_TYPE_START_SERVICE = "transit_type_start_service";
    public static final String TRANSIT_TYPE_BROADCAST = "transit_type_broadcast";
    public static final String TRANSIT_SERVICE_CLASS = "com.calbetra.agileplugin.dynamic.transit.AgileTransitService";
    public static final String NEED_PLUGIN_PROXY_KEY = "k_need_plugin_proxy";
}
