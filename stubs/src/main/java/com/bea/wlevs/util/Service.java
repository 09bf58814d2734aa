/*
 * Stand-in for the event-processing host's API (no registry serves it): marks a setter that the
 * host calls with the service its filter names.
 */
package com.bea.wlevs.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Service {

    String filter() default "";
}
