/*
 * Runtime-retained field annotation with one required string value, which reflection can read
 * while the program runs.
 */
package com.alibaba.analytics.core.db.cga;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String value();
}
