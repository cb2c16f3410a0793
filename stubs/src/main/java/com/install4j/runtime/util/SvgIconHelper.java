package com.install4j.runtime.util;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.net.URL;

import javax.swing.Icon;

/**
 * Stand-in for the host's SVG icon loader, drawing with jsvg.
 */
public class SvgIconHelper {
    /**
     * Returns the SVG resource drawn at size by size pixels, or null when the class path has no
     * such resource.
     */
    public static Icon loadIcon(String path, int size) {
        URL url = SvgIconHelper.class.getClassLoader().getResource(path);
        SVGDocument document = url == null ? null : new SVGLoader().load(url);
        if (document == null) {
            return null;
        }
        return new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(x, y);
                document.render(c, g2, new ViewBox(size, size));
                g2.dispose();
            }

            @Override
            public int getIconWidth() {
                return size;
            }

            @Override
            public int getIconHeight() {
                return size;
            }
        };
    }
}
