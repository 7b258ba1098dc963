/*
 * Runtime-retained marker annotation for fields with no members, so reflection can only detect
 * whether it is present.
 */
package com.alibaba.analytics.core.db.cga;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {

}
