/*
 * Runtime-retained field annotation that groups several Excel annotations on one field, so
 * reflection can read them together.
 */
package com.brameto.moiiom.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel注解集
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Excels
{
    /**
     * The grouped Excel annotations; because the only member is named value, they can be written
     * without naming it.
     */
    public Excel[] value();
}
