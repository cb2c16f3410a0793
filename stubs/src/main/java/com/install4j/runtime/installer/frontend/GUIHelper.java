package com.install4j.runtime.installer.frontend;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

/**
 * Stand-in for the host's GUI helper.
 */
public class GUIHelper {
    /**
     * The active window, or null when no window of this program is active.
     */
    public static Window getParentWindow() {
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    }
}
