package com.install4j.api.formcomponents;

/**
 * Stand-in for the host's form environment that the host hands to a form component.
 */
public interface FormEnvironment {
    boolean isDesignTime();
}
