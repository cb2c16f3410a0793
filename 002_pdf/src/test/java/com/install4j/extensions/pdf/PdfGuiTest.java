/*
 * Drives the PDF extension on a real display. It opens ShowPdfAction's modal dialog and closes it
 * through the File menu, builds PdfComponent at design time and at run time, and checks the save
 * name that PdfController proposes. The context is rooted at the directory of the two-pages.pdf
 * test resource, where the tests expect the external file of that name to be found. Swing work is
 * done on the event thread through invokeAndWait.
 */
package com.install4j.extensions.pdf;

import com.install4j.api.beans.ExternalFile;
import com.install4j.extensions.shadow.org.icepdf.ri.common.PageThumbnailComponent;
import com.install4j.extensions.shadow.org.icepdf.ri.common.views.PageViewComponentImpl;
import com.install4j.runtime.installer.RunContext;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs under a display (Xvfb in CI).
 */
class PdfGuiTest {

    private final RunContext context = new RunContext(resourceDirectory());

    @Test
    void showPdfActionShowsModalDialogUntilClosedFromFileMenu() throws Exception {
        ShowPdfAction action = new ShowPdfAction();
        action.setPdfFile(new ExternalFile("two-pages.pdf"));
        action.setDialogTitle("Terms");
        // execute blocks while the modal dialog is open, so it runs on its own thread inside a
        // FutureTask. The test can then check isDone and wait for the result.
        FutureTask<Boolean> execution = new FutureTask<>(() -> action.execute(context));
        new Thread(execution).start();

        // The dialog counts as found only once it shows two page thumbnails, which means both
        // pages of the document are loaded.
        JDialog dialog = waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && find(window, PageThumbnailComponent.class).size() == 2) {
                    return (JDialog) window;
                }
            }
            return null;
        });
        assertEquals("Terms", dialog.getTitle());
        assertEquals(Dialog.ModalityType.APPLICATION_MODAL, dialog.getModalityType());
        List<JMenu> menus = find(dialog, JMenu.class);
        // Only the first two menus are compared, so further menus may follow.
        assertEquals(List.of("File", "View"), menus.stream().map(JMenu::getText).limit(2).collect(Collectors.toList()));
        List<String> fileItems = new ArrayList<>();
        JMenuItem close = null;
        // close is reassigned for each item, so it ends as the last menu item; the test relies on
        // Close being last.
        for (Component item : menus.get(0).getMenuComponents()) {
            if (item instanceof JMenuItem) {
                fileItems.add(((JMenuItem) item).getText());
                close = (JMenuItem) item;
            }
        }
        assertTrue(fileItems.containsAll(List.of("Save As...", "Print...", "Close")), fileItems.toString());
        // The action has not returned while its modal dialog is still shown.
        assertFalse(execution.isDone());

        JMenuItem closeItem = close;
        // The click runs on the event thread. After it, execute must return true within 20 seconds
        // and the dialog must be disposed.
        SwingUtilities.invokeAndWait(closeItem::doClick);
        assertTrue(execution.get(20, TimeUnit.SECONDS));
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void pdfComponentOpensNoDocumentAtDesignTimeAndHidesNavigationAndZoom() throws Exception {
        PdfComponent component = new PdfComponent();
        component.setPdfFile(new ExternalFile("two-pages.pdf"));
        component.setContext(context);
        component.setFormEnvironment(() -> true);
        // At design time the view has children but no page view, so no document was opened.
        JComponent designView = createCenterComponent(component);
        assertTrue(designView.getComponentCount() > 0);
        assertTrue(find(designView, PageViewComponentImpl.class).isEmpty());

        component.setFormEnvironment(() -> false);
        JComponent runView = createCenterComponent(component);
        assertFalse(find(runView, PageViewComponentImpl.class).isEmpty());
        // The toolbar is taken as the first child of the run-time view. Its lack of text fields
        // and combo boxes is what the test name calls hidden navigation and zoom.
        Component toolBar = runView.getComponent(0);
        assertTrue(find(toolBar, JTextField.class).isEmpty());
        assertTrue(find(toolBar, JComboBox.class).isEmpty());
    }

    @Test
    void saveAsProposesTheOriginalFileName() {
        // File.getName reduces docs/terms.pdf to terms.pdf, and the path of the copy is ignored.
        // The method is protected, so it is reachable from a test in the same package.
        assertEquals("terms.pdf", new PdfController("docs/terms.pdf").generateNewSaveName("/tmp/copy.pdf"));
    }

    private static JComponent createCenterComponent(PdfComponent component) throws Exception {
        // The one-element array carries the result out of the lambda that runs on the event
        // thread.
        JComponent[] result = new JComponent[1];
        SwingUtilities.invokeAndWait(() -> result[0] = component.createCenterComponent());
        return result[0];
    }

    private static File resourceDirectory() {
        return new File(PdfGuiTest.class.getResource("/two-pages.pdf").getPath()).getParentFile();
    }

    private static <T> T waitFor(java.util.function.Supplier<T> supplier) throws InterruptedException {
        // 200 tries, 100 ms apart, allow about 20 seconds before the wait fails.
        for (int i = 0; i < 200; i++) {
            T result = supplier.get();
            if (result != null) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Searches depth first and lists each parent before its children, so menus come back in
     * menu-bar order.
     */
    private static <T> List<T> find(Component component, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(component)) {
            result.add(type.cast(component));
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                result.addAll(find(child, type));
            }
        }
        return result;
    }
}
