package com.install4j.extensions.pdf;

import com.install4j.extensions.shadow.org.icepdf.ri.common.SwingController;

import java.io.File;

/**
 * Controller for a viewer that shows the installer's copy of an external file. Save As proposes
 * the name of the original file instead of a name made from the copy.
 */
public class PdfController extends SwingController {

    private final String originalName;

    public PdfController(String originalName) {
        this.originalName = originalName;
    }

    @Override
    protected String generateNewSaveName(String fileName) {
        return new File(originalName).getName();
    }
}
