package com.install4j.runtime.installer.frontend;

import com.install4j.runtime.installer.helper.Logger;

import javax.swing.UIManager;

/**
 * Stand-in for the host's look and feel setup: the system look and feel.
 */
public class LookAndFeelHelper {
    public static void setLookAndFeelUnconditional() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            Logger.getInstance().log(LookAndFeelHelper.class, "Cannot set the look and feel: " + e.getMessage(), true);
        }
    }
}
