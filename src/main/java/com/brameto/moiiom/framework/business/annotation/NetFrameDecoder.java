/*
 * Runtime marker for classes, meta-annotated with Component so Spring scanning treats marked
 * classes as beans, carrying an optional, default-empty list of manager names.
 */
package com.brameto.moiiom.framework.business.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Component
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NetFrameDecoder
{
    String[] managerNames() default {};
}
