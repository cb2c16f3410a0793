/*
 * Checks that on a headless JVM ShowPdfAction returns false without opening any window, and that
 * PdfComponent gives an empty center component.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.runtime.installer.RunContext;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.io.File;

import javax.swing.JComponent;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs in a JVM of its own (reuseForks is off), made headless before AWT starts.
 */
class PdfHeadlessTest {
    static {
        // AWT reads this property when it first starts, so it has to be set in the static
        // initializer, before any test code touches AWT.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    void withoutGuiNothingIsShown() throws Exception {
        ShowPdfAction action = new ShowPdfAction();
        action.setPdfFile(new ExternalFile("two-pages.pdf"));
        assertFalse(action.execute(new RunContext(new File("."))));
        assertEquals(0, Window.getWindows().length);

        PdfComponent component = new PdfComponent();
        component.setPdfFile(new ExternalFile("two-pages.pdf"));
        // No context or form environment is set, yet an empty view comes back.
        JComponent view = component.createCenterComponent();
        assertEquals(0, view.getComponentCount());
    }
}
