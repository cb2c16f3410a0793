package com.install4j.runtime.installer.helper;

import java.awt.GraphicsEnvironment;

/**
 * Stand-in for the host's installer utilities.
 */
public class InstallerUtil {
    public static boolean isHeadless(boolean checkDisplay) {
        return GraphicsEnvironment.isHeadless();
    }
}
