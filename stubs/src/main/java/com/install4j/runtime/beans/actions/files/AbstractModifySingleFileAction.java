/*
 * Resolves the file through the context; a missing file is logged and fails unless
 * fileWillBeCreated, in which case its parent folders are made. modifyFile then does the work, and
 * an IOException is logged and yields false.
 */
package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.SystemInstallOrUninstallAction;
import com.install4j.runtime.installer.helper.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the host's base class of actions that modify or create one file, resolved against
 * the installation directory.
 */
public abstract class AbstractModifySingleFileAction extends SystemInstallOrUninstallAction {
    private File file;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    protected boolean fileWillBeCreated() {
        return false;
    }

    protected abstract boolean modifyFile(File file, Context context) throws IOException, UserCanceledException;

    @Override
    public boolean execute(Context context) throws UserCanceledException {
        File destinationFile = context.getDestinationFile(file);
        if (!destinationFile.exists()) {
            if (!fileWillBeCreated()) {
                Logger.getInstance().log(this, "The file " + destinationFile + " does not exist", true);
                return false;
            }
            File parent = destinationFile.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        try {
            return modifyFile(destinationFile, context);
        } catch (IOException e) {
            Logger.getInstance().log(this, "Error modifying " + destinationFile + ": " + e.getMessage(), true);
            return false;
        }
    }
}
