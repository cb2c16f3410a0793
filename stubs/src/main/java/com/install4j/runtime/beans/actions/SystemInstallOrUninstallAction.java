package com.install4j.runtime.beans.actions;

import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.RunContext;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's base class of actions. This host has no text overrides, so
 * replaceWithTextOverride returns the value as it is.
 */
public abstract class SystemInstallOrUninstallAction {
    private static final Pattern VARIABLE = Pattern.compile("\\$\\{installer:([^}]+)}");

    public abstract boolean execute(Context context) throws UserCanceledException;

    public boolean isRollbackSupported() {
        return true;
    }

    /**
     * Replaces each ${installer:NAME} with the value of that variable in the running context.
     * Unknown names stay as written.
     */
    protected String replaceVariables(String text) {
        RunContext context = RunContext.getCurrent();
        if (text == null || context == null) {
            return text;
        }
        Matcher matcher = VARIABLE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            Object value = context.getVariable(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : String.valueOf(value)));
        }
        return matcher.appendTail(result).toString();
    }

    protected File replaceVariables(File file) {
        return file == null ? null : new File(replaceVariables(file.getPath()));
    }

    protected Object replaceWithTextOverride(String propertyName, Object value, Class<?> type) {
        return value;
    }

    protected int replaceWithTextOverride(String propertyName, int value) {
        return value;
    }

    protected boolean replaceWithTextOverride(String propertyName, boolean value) {
        return value;
    }

    /**
     * Returns a mask instead of the value of the filtered property when logReplacement is off.
     */
    protected Object maybeFilterLogReplacement(String propertyName, String filteredName, Object value, boolean logReplacement) {
        return !logReplacement && propertyName.equals(filteredName) ? "[not logged]" : value;
    }
}
