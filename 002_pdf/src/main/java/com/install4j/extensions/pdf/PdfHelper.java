/*
 * Builds the viewer property set shared by the embedded form component and the PDF dialog action.
 * The toolbar is limited to the utility, page navigation, zoom and fit sections, and pages are
 * fitted to the window width.
 */
package com.install4j.extensions.pdf;

import com.install4j.extensions.shadow.org.icepdf.ri.common.views.DocumentViewController;
import com.install4j.extensions.shadow.org.icepdf.ri.util.ViewerPropertiesManager;

public class PdfHelper {
    private PdfHelper() {
    }

    public static ViewerPropertiesManager createPropertiesManager() {
        // Every flag below is written on each call. Callers that need other values, such as the
        // form component, must change them after this returns.
        ViewerPropertiesManager propertiesManager = ViewerPropertiesManager.getInstance();

        propertiesManager.setBoolean("application.toolbar.show.annotation", false);
        propertiesManager.setBoolean("application.toolbar.show.utility", true);
        propertiesManager.setBoolean("application.toolbar.show.utility.upane", false);
        propertiesManager.setBoolean("application.toolbar.show.utility.search", false);

        propertiesManager.setBoolean("application.toolbar.show.pagenav", true);
        propertiesManager.setBoolean("application.toolbar.show.zoom", true);
        propertiesManager.setBoolean("application.toolbar.show.fit", true);
        propertiesManager.setBoolean("application.toolbar.show.fullscreen", false);
        propertiesManager.setBoolean("application.toolbar.show.rotate", false);
        propertiesManager.setBoolean("application.toolbar.show.search", false);
        propertiesManager.setBoolean("application.toolbar.show.forms", false);
        propertiesManager.setBoolean("application.toolbar.show.tool", false);

        propertiesManager.setInt("document.pagefit.mode", DocumentViewController.PAGE_FIT_WINDOW_WIDTH);
        return propertiesManager;
    }

}
