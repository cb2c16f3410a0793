package com.install4j.runtime.util;

import java.awt.Image;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host's icon helper. This host has no frame icons.
 */
public class IconHelper {
    public static List<Image> getFrameIconImages() {
        return Collections.emptyList();
    }
}
