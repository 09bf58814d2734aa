/*
 * Stand-in for the event-processing host's API (no registry serves it): the call the host makes once a bean's properties are set.
 */
package com.bea.wlevs.ede.api;

public interface InitializingBean {

    void afterPropertiesSet() throws Exception;
}
