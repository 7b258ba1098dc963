package com.alibaba.analytics.core.db;

/**
 * A row of a table named by the class's table annotation (core.db.cga.Table); its fields marked
 * with the column annotation (Column) are stored, those marked Ignore are not.
 */
public abstract class BaseEntity {
}
