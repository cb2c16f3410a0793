package com.install4j.api.beans;

/**
 * Stand-in for the host's reference to a file that the installer ships, by its original name.
 */
public class ExternalFile {
    private final String originalName;

    public ExternalFile(String originalName) {
        this.originalName = originalName;
    }

    public String getOriginalName() {
        return originalName;
    }
}
