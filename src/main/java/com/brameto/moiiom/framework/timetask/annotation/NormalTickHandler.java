/*
 * Runtime-visible marker for classes; since it carries @Component, component scanning also
 * registers each annotated class as a Spring bean.
 */
package com.brameto.moiiom.framework.timetask.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * \* Description: 标记定时实时任务
 * \
 */
@Component
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface NormalTickHandler {

    /**
     * Optional names, empty by default; nothing shown here reads them.
     */
    String[] managerNames() default {};

}
