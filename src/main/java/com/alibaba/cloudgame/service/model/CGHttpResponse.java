package com.alibaba.cloudgame.service.model;

import org.json.JSONObject;

public class CGHttpResponse {
    public String retCode;
    public String retMsg;
    /** The data object of the response, as text. */
    public String dataJson;
    /** The data object of the response, parsed. */
    public JSONObject mData;
}
