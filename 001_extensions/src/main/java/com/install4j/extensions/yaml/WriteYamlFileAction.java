/*
 * Writes a whole YAML file, which the base class may create, from text or from an installer
 * variable. Text is first parsed to check that it is valid YAML. It is then written exactly as
 * typed, or re-serialized through YamlIo.dump when reformat is set. A variable's value is always
 * serialized with YamlIo.dump. An undefined variable, invalid text or a failed serialization is
 * logged and reported as false.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.beans.PropertyLoggingInterceptor;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.YAMLException;
import com.install4j.runtime.beans.actions.files.AbstractModifySingleFileAction;
import com.install4j.runtime.installer.helper.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WriteYamlFileAction extends AbstractModifySingleFileAction implements PropertyLoggingInterceptor {
    private YamlValueSource valueSource = YamlValueSource.TEXT;
    private String valueText = "";
    /**
     * Read by getLogValueForProperty, which passes it to maybeFilterLogReplacement when the
     * valueText property is logged.
     */
    private boolean logReplacement = true;
    /**
     * Used only with the TEXT source; a variable's value is always serialized.
     */
    private boolean reformat = false;
    private String valueVariableName = "";

    public YamlValueSource getValueSource() {
        return (YamlValueSource) replaceWithTextOverride("valueSource", valueSource, YamlValueSource.class);
    }

    public void setValueSource(YamlValueSource valueSource) {
        this.valueSource = valueSource;
    }

    public String getValueText() {
        return replaceVariables(valueText);
    }

    public void setValueText(String valueText) {
        this.valueText = valueText;
    }

    public boolean isLogReplacement() {
        return replaceWithTextOverride("logReplacement", logReplacement);
    }

    public void setLogReplacement(boolean logReplacement) {
        this.logReplacement = logReplacement;
    }

    public boolean isReformat() {
        return replaceWithTextOverride("reformat", reformat);
    }

    public void setReformat(boolean reformat) {
        this.reformat = reformat;
    }

    public String getValueVariableName() {
        return replaceVariables(valueVariableName);
    }

    public void setValueVariableName(String valueVariableName) {
        this.valueVariableName = valueVariableName;
    }

    @Override
    public Object getLogValueForProperty(String propertyName, Object value) {
        // Lets the base logging filter valueText according to isLogReplacement.
        return maybeFilterLogReplacement(propertyName, "valueText", value, isLogReplacement());
    }

    @Override
    protected boolean fileWillBeCreated() {
        // Tells the base class the target file may not exist yet, since it will be created.
        return true;
    }

    @Override
    protected boolean modifyFile(File file, Context context) throws IOException, UserCanceledException {
        String output;
        switch (getValueSource()) {
            case TEXT:
                Object parsed;
                try {
                    // Without reformat the parsed value is used only for this check and then
                    // dropped; for example, "a: 1  # note" is written with its comment and spacing
                    // intact.
                    parsed = YamlIo.parseValue(getValueText());
                } catch (YAMLException e) {
                    Logger.getInstance().log(this, "The value text is not valid YAML: " + e.getMessage(), false);
                    return false;
                }
                output = isReformat() ? dump(parsed) : getValueText();
                break;
            case VARIABLE:
                Object value = context.getVariable(getValueVariableName());
                // A variable explicitly set to null is treated the same as one that was never
                // defined.
                if (value == null) {
                    Logger.getInstance().log(this, "The variable " + getValueVariableName() + " is not defined", false);
                    return false;
                }
                output = dump(value);
                // null means dump has already logged the failure, so the file is not written.
                if (output == null) {
                    return false;
                }
                break;
            default:
                throw new IllegalStateException(getValueSource().toString());
        }
        if (output != null) {
            // Files.write with no options creates the file or truncates it, so earlier content is
            // replaced completely.
            Files.write(file.toPath(), output.getBytes(StandardCharsets.UTF_8));
        }
        return true;
    }

    /**
     * Turns a YAMLException into a logged message and a null result, so callers only need a null
     * check.
     */
    private String dump(Object value) {
        try {
            return YamlIo.dump(value);
        } catch (YAMLException e) {
            Logger.getInstance().log(this, "The value cannot be serialized to YAML: " + e.getMessage(), false);
            return null;
        }
    }
}
