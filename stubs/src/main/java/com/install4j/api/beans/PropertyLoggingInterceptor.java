package com.install4j.api.beans;

/**
 * Stand-in for the host's hook that lets a bean change the value that is logged for a property.
 */
public interface PropertyLoggingInterceptor {
    Object getLogValueForProperty(String propertyName, Object value);
}
