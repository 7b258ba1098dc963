/*
 * One stored key-value pair of the utap_system config, kept in a table of that name and reloaded
 * by ConfigManager on creation.
 */
package com.alibaba.analytics.core.config;

import com.alibaba.analytics.core.db.BaseEntity;
import com.alibaba.analytics.core.db.cga.Column;
import com.alibaba.analytics.core.db.cga.Table;

@Table(value = "utap_system")
public class SystemConfigEntry extends BaseEntity {

    @Column(value = "key")
    protected String key;

    @Column(value = "value")
    protected String value;

}//END:class
