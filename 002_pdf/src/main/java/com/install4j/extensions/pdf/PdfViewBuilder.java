/*
 * Customises the viewer's Swing construction for the installer. Toolbar buttons are rebuilt as
 * plain toolbar-style buttons that keep only their normal icon. The window, edit and help menus
 * are returned as null, the file menu offers save, print and close, and the view menu offers fit,
 * zoom and rotate. The close item disposes whichever dialog was passed in; the embedded form
 * component passes null, so there the item does nothing. messageBundle and showButtonText come
 * from the superclass.
 */
package com.install4j.extensions.pdf;

import com.install4j.extensions.shadow.org.icepdf.ri.common.KeyEventConstants;
import com.install4j.extensions.shadow.org.icepdf.ri.common.SwingController;
import com.install4j.extensions.shadow.org.icepdf.ri.common.SwingViewBuilder;
import com.install4j.extensions.shadow.org.icepdf.ri.common.widgets.annotations.AnnotationColorToggleButton;
import com.install4j.extensions.shadow.org.icepdf.ri.images.Images;
import com.install4j.extensions.shadow.org.icepdf.ri.util.ViewerPropertiesManager;

import java.awt.Font;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class PdfViewBuilder extends SwingViewBuilder {

    /**
     * May be null; only the close menu item reads it.
     */
    private JDialog dialog;

    public PdfViewBuilder(SwingController controller, ViewerPropertiesManager propertiesManager, JDialog dialog) {
        super(controller, propertiesManager);
        this.dialog = dialog;
    }

    @Override
    protected JButton makeToolbarButton(String title, String toolTip, String imageName, Images.IconSize iconSize, Font font) {
        // With text display off, the button gets an empty label and relies on its icon and
        // tooltip.
        JButton button = new JButton(showButtonText ? title : "");
        button.setFont(font);
        button.setToolTipText(toolTip);
        Images.applyIcons(button, imageName, iconSize);
        // A look and feel that honours this client property draws a toolbar-style button.
        button.putClientProperty("JButton.buttonType", "toolBarButton");
        return removeExtraIcons(button);
    }

    @Override
    protected AnnotationColorToggleButton makeAnnotationToggleButton(String title, String toolTip, String colorPreferenceKey, String imageName, Images.IconSize iconSize, Font font, float alpha) {
        // Keeps the superclass construction but strips the same secondary icons as the other
        // buttons.
        return removeExtraIcons(super.makeAnnotationToggleButton(title, toolTip, colorPreferenceKey, imageName, iconSize, font, alpha));
    }

    @Override
    protected JToggleButton makeToolbarToggleButton(String title, String toolTip, String imageName, Images.IconSize iconSize, Font font) {
        JToggleButton button = new JToggleButton(showButtonText ? title : "") {
            @Override
            public void setBorder(Border border) {
                // Empty and bevel borders set after construction are ignored, so the toggle keeps
                // its look-and-feel border; any other border is applied.
                if (border instanceof EmptyBorder || border instanceof BevelBorder) {
                    return;
                }
                super.setBorder(border);
            }
        };
        button.setFont(font);
        button.setToolTipText(toolTip);
        Images.applyIcons(button, imageName, iconSize);
        button.putClientProperty("JButton.buttonType", "toolBarButton");
        return removeExtraIcons(button);
    }

    @Override
    protected JToggleButton makeToolbarToggleButtonSmall(String title, String toolTip, String imageName, Images.IconSize iconSize, Font font) {
        // Small toggles get the same construction as regular ones, so both sizes look alike.
        return makeToolbarToggleButton(title, toolTip, imageName, iconSize, font);
    }

    private <T extends AbstractButton> T removeExtraIcons(T button) {
        // With these cleared, Swing falls back to the default icon for rollover and pressed states
        // and asks the look and feel to derive a disabled icon from it.
        button.setRolloverIcon(null);

        button.setDisabledIcon(null);
        button.setPressedIcon(null);
        return button;
    }

    @Override
    public JMenu buildWindowMenu() {
        return null;
    }

    @Override
    public JMenu buildEditMenu() {
        return null;
    }

    @Override
    public JMenu buildFileMenu() {
        JMenu fileMenu = new JMenu(messageBundle.getString("viewer.menu.file.label"));
        fileMenu.setMnemonic(buildMnemonic(messageBundle.getString("viewer.menu.file.mnemonic").charAt(0)));
        addToMenu(fileMenu, buildSaveFileMenuItem());
        addToMenu(fileMenu, buildSaveAsFileMenuItem());
        fileMenu.addSeparator();
        addToMenu(fileMenu, buildPrintSetupMenuItem());
        addToMenu(fileMenu, buildPrintMenuItem());
        fileMenu.addSeparator();
        addToMenu(fileMenu, buildCloseFrameMenuItem());
        return fileMenu;
    }

    private JMenuItem buildCloseFrameMenuItem() {
        JMenuItem mi = makeMenuItem(messageBundle.getString("viewer.menu.close.label"), null, null,
                buildKeyStroke(KeyEvent.VK_W, KeyEventConstants.MODIFIER_CLOSE));
        mi.addActionListener(e -> {
            // Disposing rather than hiding frees the dialog. For the modal dialog of the action,
            // this also ends the blocking setVisible call.
            if (dialog != null) {
                dialog.dispose();
            }
        });
        return mi;
    }

    @Override
    public JMenu buildViewMenu() {
        JMenu viewMenu = new JMenu(messageBundle.getString("viewer.menu.view.label"));
        viewMenu.setMnemonic(buildMnemonic(messageBundle.getString("viewer.menu.view.mnemonic").charAt(0)));
        addToMenu(viewMenu, buildFitActualSizeMenuItem());
        addToMenu(viewMenu, buildFitPageMenuItem());
        addToMenu(viewMenu, buildFitWidthMenuItem());

        viewMenu.addSeparator();
        addToMenu(viewMenu, buildZoomInMenuItem());
        addToMenu(viewMenu, buildZoomOutMenuItem());

        viewMenu.addSeparator();
        addToMenu(viewMenu, buildRotateLeftMenuItem());
        addToMenu(viewMenu, buildRotateRightMenuItem());
        return viewMenu;
    }

    @Override
    public JMenu buildHelpMenu() {
        return null;
    }
}
