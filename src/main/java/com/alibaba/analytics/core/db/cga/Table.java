/*
 * Names the SQLite table that DbManager creates and queries for an entity class.
 */
package com.alibaba.analytics.core.db.cga;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    String value();
}
