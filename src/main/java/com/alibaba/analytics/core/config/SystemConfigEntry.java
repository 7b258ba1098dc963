package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.db.BaseEntity;
import com.alibaba.analytics.core.db.cga.cga_2;
import com.alibaba.analytics.core.db.cga.cgc;

/**
 * One row per utap_system key, read back by ConfigManager when it is constructed.
 */
@cgc(value = "utap_system")
public class SystemConfigEntry extends BaseEntity {

    @cga_2(value = "key")
    protected String key;

    @cga_2(value = "value")
    protected String value;

}//END:class
