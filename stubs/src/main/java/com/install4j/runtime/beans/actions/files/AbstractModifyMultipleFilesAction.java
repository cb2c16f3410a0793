package com.install4j.runtime.beans.actions.files;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.beans.actions.SystemInstallOrUninstallAction;
import com.install4j.runtime.installer.helper.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the host's base class of actions that modify several files, each resolved against
 * the installation directory.
 */
public abstract class AbstractModifyMultipleFilesAction extends SystemInstallOrUninstallAction {
    private File[] files = new File[0];

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    protected boolean fileMustExist() {
        return false;
    }

    protected abstract boolean modifyFile(File file, Context context) throws IOException, UserCanceledException;

    /**
     * Modifies every file and returns false when any of them failed.
     */
    @Override
    public boolean execute(Context context) throws UserCanceledException {
        boolean success = true;
        for (File file : files) {
            File destinationFile = context.getDestinationFile(file);
            if (fileMustExist() && !destinationFile.exists()) {
                Logger.getInstance().log(this, "The file " + destinationFile + " does not exist", true);
                success = false;
                continue;
            }
            try {
                success &= modifyFile(destinationFile, context);
            } catch (IOException e) {
                Logger.getInstance().log(this, "Error modifying " + destinationFile + ": " + e.getMessage(), true);
                success = false;
            }
        }
        return success;
    }
}
