/*
 * An installer or uninstaller action that shows a configured PDF in a modal dialog over the
 * current installer window. execute acts only in GUI mode: it resolves the external file through
 * the context and passes it, with the variable-expanded title, to showPdf. showPdf assembles the
 * viewer and blocks until the dialog closes. In other modes execute returns false without showing
 * anything.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.extensions.shadow.org.icepdf.ri.common.MyAnnotationCallback;
import com.install4j.extensions.shadow.org.icepdf.ri.util.ViewerPropertiesManager;
import com.install4j.runtime.beans.actions.SystemInstallOrUninstallAction;
import com.install4j.runtime.installer.frontend.GUIHelper;
import com.install4j.runtime.installer.frontend.LookAndFeelHelper;
import com.install4j.runtime.util.IconHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

@SuppressWarnings({"SimplifiableIfStatement", "UnusedDeclaration"})
public class ShowPdfAction extends SystemInstallOrUninstallAction {

  private ExternalFile pdfFile;
  private String dialogTitle = "";

  public ExternalFile getPdfFile() {
    return (ExternalFile) replaceWithTextOverride("pdfFile", pdfFile, ExternalFile.class);
  }

  public void setPdfFile(ExternalFile pdfFile) {
    this.pdfFile = pdfFile;
  }

  public String getDialogTitle() {
    return replaceVariables(replaceVariables(dialogTitle));
  }

  public void setDialogTitle(String dialogTitle) {
    this.dialogTitle = dialogTitle;
  }

  @Override
  public boolean execute(Context context) throws UserCanceledException {
    if (context.isGui()) {
      final File usedFile = context.getExternalFile(getPdfFile(), false);
      showPdf(usedFile, getDialogTitle());
      return true;
    }
    return false;
  }

  private void showPdf(File usedFile, String windowTitle) {
    PdfIcons.install();

    // The dialog is application-modal, so setVisible below blocks this thread until the user
    // closes it, and execute returns only then.
    final JDialog dialog = new JDialog(GUIHelper.getParentWindow(), windowTitle, Dialog.ModalityType.APPLICATION_MODAL);
    dialog.setIconImages(IconHelper.getFrameIconImages());
    // Disposing on close releases the dialog, which also ends the modal wait in showPdf.
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

    final PdfController controller = new PdfController(getPdfFile().getOriginalName());

    ViewerPropertiesManager propertiesManager = PdfHelper.createPropertiesManager();
    // Passing the dialog lets the File menu's close item dispose it.
    final PdfViewBuilder viewBuilder = new PdfViewBuilder(controller, propertiesManager, dialog);
    MyAnnotationCallback callback = new MyAnnotationCallback(
        controller.getDocumentViewController());
    controller.getDocumentViewController().setAnnotationCallback(callback);

    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(viewBuilder.buildViewerPanel(), BorderLayout.CENTER);
    contentPane.add(viewBuilder.buildCompleteMenuBar(), BorderLayout.NORTH);

    controller.openDocument(usedFile.getPath());
    dialog.pack();
    dialog.setVisible(true);
  }

  // A standalone launcher that sets the look and feel and shows a fixed relative PDF path
  // directly, bypassing execute and any installer context.
  public static void main(String[] args) {
    LookAndFeelHelper.setLookAndFeelUnconditional();
    ShowPdfAction action = new ShowPdfAction();
    String pathname = "modules/tests/integration/testResources/install4j.pdf";
    action.setPdfFile(new ExternalFile(pathname));
    action.showPdf(new File(pathname), "Quote");
  }
}
