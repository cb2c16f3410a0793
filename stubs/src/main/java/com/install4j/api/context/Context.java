package com.install4j.api.context;

import com.install4j.api.beans.ExternalFile;

import java.io.File;

/**
 * Stand-in for the host's installer context: the members that the extensions call.
 */
public interface Context {
    /**
     * Resolves a relative file against the installation directory; an absolute file is returned as
     * it is.
     */
    File getDestinationFile(File file);

    Object getVariable(String variableName);

    void setVariable(String variableName, Object value);

    File getExternalFile(ExternalFile externalFile, boolean installedLocation);

    boolean isGui();
}
