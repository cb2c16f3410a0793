/*
 * Supplies toolbar icons to the viewer. install registers an instance in the Swing UI defaults,
 * and both callers run it before building the viewer. Each request first loads an SVG from this
 * package's icons folder, at a pixel size derived from the icon size, and falls back to the
 * library's default pack when none is found.
 */
package com.install4j.extensions.pdf;

import com.install4j.extensions.shadow.org.icepdf.ri.images.DefaultIconPack;
import com.install4j.extensions.shadow.org.icepdf.ri.images.IconPack;
import com.install4j.extensions.shadow.org.icepdf.ri.images.Images;
import com.install4j.runtime.util.SvgIconHelper;

import javax.swing.Icon;
import javax.swing.UIManager;

public class PdfIcons extends IconPack {

    public static void install() {
        UIManager.put("org.icepdf.ri.iconpack", new PdfIcons());
    }

    private final DefaultIconPack defaultIconPack;

    public PdfIcons() {
        defaultIconPack = new DefaultIconPack();
    }

    @Override
    public IconPack.VariantPool getProvidedVariants() {
        return new IconPack.VariantPool() {
        };
    }

    @Override
    public Icon getIcon(String name, IconPack.Variant variant, Images.IconSize size) throws RuntimeException {
        // For example, a LARGE request for name n loads com/install4j/extensions/pdf/icons/n.svg
        // at 24 pixels.
        Icon icon = SvgIconHelper.loadIcon("com/install4j/extensions/pdf/icons/" + name + ".svg", getSize(size));
        if (icon != null) {
            return icon;
        }
        return defaultIconPack.getIcon(name, variant, size);
    }

    private int getSize(Images.IconSize size) {
        switch (size) {
            case HUGE:
                return 32;
            case LARGE:
                return 24;
            case SMALL:
                return 20;
            case MINI:
                return 16;
            default:
                return 12;
        }
    }
}
