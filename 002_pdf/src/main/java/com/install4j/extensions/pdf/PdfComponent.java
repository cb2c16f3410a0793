/*
 * Embeds a PDF viewer as the center component of an installer form screen, stretched to fill both
 * directions. createCenterComponent builds a controller and a viewer panel from the shared
 * property defaults, then hides page navigation and zoom for this embedded case. It opens the
 * configured file only when the form runs, not in the designer. In headless mode it returns an
 * empty panel instead.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.extensions.shadow.org.icepdf.ri.common.MyAnnotationCallback;
import com.install4j.extensions.shadow.org.icepdf.ri.common.SwingViewBuilder;
import com.install4j.extensions.shadow.org.icepdf.ri.util.ViewerPropertiesManager;
import com.install4j.runtime.beans.formcomponents.SystemFormComponent;
import com.install4j.runtime.installer.helper.InstallerUtil;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PdfComponent extends SystemFormComponent {

    private ExternalFile pdfFile;

    public ExternalFile getPdfFile() {
        return (ExternalFile) replaceWithTextOverride("pdfFile", pdfFile, ExternalFile.class);
    }

    public void setPdfFile(ExternalFile pdfFile) {
        this.pdfFile = pdfFile;
    }

    @Override
    public boolean isFillCenterHorizontal() {
        return true;
    }

    @Override
    public boolean isFillCenterVertical() {
        return true;
    }

    @Override
    public JComponent createCenterComponent() {
        if (InstallerUtil.isHeadless(false)) {
            return new JPanel();
        }
        PdfIcons.install();

        final PdfController controller = new PdfController(getPdfFile().getOriginalName());
        controller.setIsEmbeddedComponent(true);

        final ViewerPropertiesManager propertiesManager = PdfHelper.createPropertiesManager();
        // This must follow createPropertiesManager, which turns both toolbar sections on;
        // otherwise the embedded viewer would show them.
        propertiesManager.setBoolean("application.toolbar.show.pagenav", false);
        propertiesManager.setBoolean("application.toolbar.show.zoom", false);

        SwingViewBuilder factory = new PdfViewBuilder(controller, propertiesManager, null);

        MyAnnotationCallback callback = new MyAnnotationCallback(
                controller.getDocumentViewController());
        controller.getDocumentViewController().setAnnotationCallback(callback);

        final JPanel viewerPanel = factory.buildViewerPanel();

        // In the designer no context file is resolved, so the viewer panel is returned with no
        // document loaded.
        if (!getFormEnvironment().isDesignTime()) {
            controller.openDocument(getContext().getExternalFile(getPdfFile(), false).getPath());
        }
        return viewerPanel;
    }

}
