package com.alibaba.analytics.core.db;

/**
 * A row of a table named by the class's table annotation (core.db.cga.cgc); its fields marked
 * with the column annotation (cga_2) are stored, those marked cgb_2 are not.
 */
public abstract class BaseEntity {
}
