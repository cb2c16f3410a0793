package com.install4j.runtime.installer;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.context.Context;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the host's context of one run. It keeps the installer variables and resolves
 * relative files against its installation directory. The newest instance is the running context
 * whose variables the beans replace.
 */
public class RunContext implements Context {
    private static RunContext current;

    private final File installationDirectory;
    private final Map<String, Object> variables = new TreeMap<>();

    public RunContext(File installationDirectory) {
        this.installationDirectory = installationDirectory;
        current = this;
    }

    public static RunContext getCurrent() {
        return current;
    }

    /**
     * The installer variables, sorted by name.
     */
    public Map<String, Object> getVariables() {
        return Collections.unmodifiableMap(variables);
    }

    @Override
    public File getDestinationFile(File file) {
        return file.isAbsolute() ? file : new File(installationDirectory, file.getPath());
    }

    @Override
    public Object getVariable(String variableName) {
        return variables.get(variableName);
    }

    @Override
    public void setVariable(String variableName, Object value) {
        variables.put(variableName, value);
    }

    @Override
    public File getExternalFile(ExternalFile externalFile, boolean installedLocation) {
        return getDestinationFile(new File(externalFile.getOriginalName()));
    }

    @Override
    public boolean isGui() {
        return !GraphicsEnvironment.isHeadless();
    }
}
