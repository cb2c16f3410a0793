/*
 * Base installer action that loads one document from a YAML file, follows a path expression into
 * it and passes what it finds to the subclass through handleResult. execute resolves the file
 * through the context, loads the document at getDocumentIndex, parses getPath and navigates. If
 * either the document or the path comes back as the MISSING sentinel, the action logs it and
 * fails. A path, YAML or I/O exception is also logged and reported as false, so only handleResult
 * decides success.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.YAMLException;
import com.install4j.runtime.beans.actions.SystemInstallOrUninstallAction;
import com.install4j.runtime.installer.helper.Logger;

import java.io.File;
import java.io.IOException;

public abstract class AbstractYamlReadAction extends SystemInstallOrUninstallAction {
    private File file;
    /**
     * Defaults to "$", the expression used when no path is configured.
     */
    private String path = "$";
    private String variableName;
    private int documentIndex = 0;

    public File getFile() {
        return (File) replaceWithTextOverride("file", replaceVariables(file), File.class);
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPath() {
        // Variables are replaced twice, so a variable whose value itself holds a variable
        // reference is expanded too.
        return replaceVariables(replaceVariables(path));
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVariableName() {
        return replaceVariables(variableName);
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public int getDocumentIndex() {
        return replaceWithTextOverride("documentIndex", documentIndex);
    }

    public void setDocumentIndex(int documentIndex) {
        this.documentIndex = documentIndex;
    }

    /**
     * Receives the value found at the path, which can be null when the YAML holds an explicit
     * null, and returns the action's result.
     */
    protected abstract boolean handleResult(Object navigationResult, Context context);

    public boolean execute(Context context) throws UserCanceledException {
        // Asks the context for the destination file that matches the configured file, and reads
        // that file instead of the configured one.
        File usedFile = context.getDestinationFile(getFile());
        try {
            Object document = YamlIo.loadDocument(usedFile, getDocumentIndex());
            // The comparison is by identity with a sentinel, not with null, so a document that
            // loads as null is still treated as present.
            if (document == YamlNavigator.MISSING) {
                Logger.getInstance().log(this, "Document index " + getDocumentIndex() + " out of range in " + usedFile, false);
                return false;
            }
            Object result = YamlNavigator.navigate(document, YamlPath.parse(getPath()));
            // A null value found at the path is likewise not MISSING and goes on to handleResult.
            if (result == YamlNavigator.MISSING) {
                Logger.getInstance().log(this, "The path " + getPath() + " was not found in " + usedFile, false);
                return false;
            }
            return handleResult(result, context);
        } catch (YamlPathException e) {
            Logger.getInstance().log(this, "Path error: " + e.getMessage(), false);
            return false;
        } catch (YAMLException e) {
            Logger.getInstance().log(this, "YAML error in " + usedFile + ": " + e.getMessage(), false);
            return false;
        } catch (IOException e) {
            Logger.getInstance().log(this, "Error reading " + usedFile + ": " + e.getMessage(), false);
            return false;
        }
    }

    @Override
    public boolean isRollbackSupported() {
        return false;
    }
}
