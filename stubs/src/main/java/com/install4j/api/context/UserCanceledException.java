package com.install4j.api.context;

/**
 * Stand-in for the host's exception that tells that the user canceled the installer.
 */
public class UserCanceledException extends Exception {
}
