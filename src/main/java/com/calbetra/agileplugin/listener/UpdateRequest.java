package com.calbetra.agileplugin.listener;

import java.util.Map;

/**
 * An update query for one plugin: the url and the parameters that HttpRequester sends.
 */
public class UpdateRequest {
    public String url;
    public Map<String, String> params;
}
