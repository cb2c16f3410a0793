/*
 * Edits YAML files at a path by changing their text through YamlTextEditor. For each file,
 * modifyFile reads the content as UTF-8, checks that it holds a single document, parses the path
 * and then sets scalars, deletes keys or appends to lists. The value comes either from the value
 * text, parsed as YAML, or from an installer variable. The file is rewritten only when the edited
 * text differs from the original, and failIfNoReplacement turns an unchanged result into a
 * failure. Path, edit and YAML errors are logged and make that file fail.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.beans.PropertyLoggingInterceptor;
import com.install4j.api.context.Context;
import com.install4j.api.context.UserCanceledException;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.error.YAMLException;
import com.install4j.runtime.beans.actions.files.AbstractModifyMultipleFilesAction;
import com.install4j.runtime.installer.helper.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModifyYamlPathAction extends AbstractModifyMultipleFilesAction implements PropertyLoggingInterceptor {
    /**
     * Defaults to "$", the expression used when no path is configured.
     */
    private String path = "$";
    private YamlModificationType modificationType = YamlModificationType.SET_VALUES;
    private YamlValueSource valueSource = YamlValueSource.TEXT;
    private String valueText = "";
    /**
     * Read by getLogValueForProperty, which passes it to maybeFilterLogReplacement when the
     * valueText property is logged.
     */
    private boolean logReplacement = true;
    private String valueVariableName = "";
    /**
     * Matters only for SET_VALUES when the value is a mapping; see overlayVariables.
     */
    private boolean overlayInstallerVariables = false;
    /**
     * When true, a file whose text comes out unchanged counts as a failure instead of a success.
     */
    private boolean failIfNoReplacement = false;

    public String getPath() {
        // Variables are replaced twice, so a variable whose value itself holds a variable
        // reference is expanded too.
        return replaceVariables(replaceVariables(path));
    }

    public void setPath(String path) {
        this.path = path;
    }

    public YamlModificationType getModificationType() {
        return (YamlModificationType) replaceWithTextOverride("modificationType", modificationType, YamlModificationType.class);
    }

    public void setModificationType(YamlModificationType modificationType) {
        this.modificationType = modificationType;
    }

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

    public String getValueVariableName() {
        return replaceVariables(valueVariableName);
    }

    public void setValueVariableName(String valueVariableName) {
        this.valueVariableName = valueVariableName;
    }

    public boolean isOverlayInstallerVariables() {
        return replaceWithTextOverride("overlayInstallerVariables", overlayInstallerVariables);
    }

    public void setOverlayInstallerVariables(boolean overlayInstallerVariables) {
        this.overlayInstallerVariables = overlayInstallerVariables;
    }

    public boolean isFailIfNoReplacement() {
        return replaceWithTextOverride("failIfNoReplacement", failIfNoReplacement);
    }

    public void setFailIfNoReplacement(boolean failIfNoReplacement) {
        this.failIfNoReplacement = failIfNoReplacement;
    }

    @Override
    public Object getLogValueForProperty(String propertyName, Object value) {
        // Lets the base logging filter valueText according to isLogReplacement; other properties
        // are handled by the same helper with their own names.
        return maybeFilterLogReplacement(propertyName, "valueText", value, isLogReplacement());
    }

    @Override
    protected boolean fileMustExist() {
        // modifyFile reads each file before it edits it, so every target is required to exist
        // already.
        return true;
    }

    @Override
    protected boolean modifyFile(File file, Context context) throws IOException, UserCanceledException {
        // Reading errors are not caught here, so they propagate to the caller as IOException,
        // unlike the parse and edit errors below.
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            // Runs before the path is parsed or any edit is made, so failing here leaves the file
            // untouched.
            YamlIo.checkSingleDocument(content);
            YamlPath yamlPath = YamlPath.parse(getPath());
            YamlTextEditor editor = new YamlTextEditor(content);
            // Each constant not handled below reaches the default branch and throws
            // IllegalStateException, which this method does not catch.
            switch (getModificationType()) {
                case SET_VALUES:
                    setValues(editor, yamlPath, context);
                    break;
                case DELETE_KEYS:
                    editor.delete(yamlPath);
                    break;
                case ADD_TO_LISTS:
                    addToLists(editor, yamlPath, context);
                    break;
                default:
                    throw new IllegalStateException(getModificationType().toString());
            }
            String newContent = editor.getContent();
            // If the editor's text equals the original, for example when a key is set to the value
            // it already has, nothing is written.
            if (newContent.equals(content)) {
                if (isFailIfNoReplacement()) {
                    Logger.getInstance().log(this, "No modification has been made for " + file, false);
                    return false;
                }
                return true;
            }
            // Written only after every edit has succeeded, so an exception earlier in the method
            // leaves the file as it was.
            Files.write(file.toPath(), newContent.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (YamlPathException | YamlEditException e) {
            Logger.getInstance().log(this, e.getMessage(), false);
            return false;
        } catch (YAMLException e) {
            Logger.getInstance().log(this, "YAML error in " + file + ": " + e.getMessage(), false);
            return false;
        }
    }

    /**
     * A mapping value sets one child path per key, while any other value, null included, is set at
     * the path itself. For example, path p with value {port: 8080, host: null} sets
     * p.child("port") to 8080 and skips host. An entry holding a map or list throws partway
     * through the loop; earlier entries are then changed only in the editor, because modifyFile
     * never reaches Files.write.
     */
    private void setValues(YamlTextEditor editor, YamlPath path, Context context) throws YamlEditException {
        Object value = getValue(context);
        if (value instanceof Map) {
            Map<?, ?> mapping = (Map<?, ?>) value;
            if (isOverlayInstallerVariables()) {
                mapping = overlayVariables(mapping, context);
            }
            for (Map.Entry<?, ?> entry : mapping.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if (entry.getValue() instanceof Map || entry.getValue() instanceof List) {
                    throw new YamlEditException("Only scalar values can be set, the entry " + entry.getKey() + " is not a scalar");
                }
                // The key is turned into a String with String.valueOf, so a numeric key 1
                // addresses the child "1".
                editor.setScalar(path.child(String.valueOf(entry.getKey())), entry.getValue());
            }
        } else {
            editor.setScalar(path, value);
        }
    }

    /**
     * Builds a new LinkedHashMap that keeps the mapping's key order, and for each key uses the
     * installer variable of the same name if that variable is non-null. For example, {port: 80}
     * with variable port=8443 gives {port: 8443}. Variables without a matching key are ignored. A
     * key whose value is null becomes settable when its variable is set, so it is no longer
     * skipped in setValues.
     */
    private Map<?, ?> overlayVariables(Map<?, ?> mapping, Context context) {
        Map<String, Object> overlaid = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : mapping.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object variableValue = context.getVariable(key);
            overlaid.put(key, variableValue != null ? variableValue : entry.getValue());
        }
        return overlaid;
    }

    /**
     * A list value appends each non-null element in order, so [a, null, b] appends a and then b.
     * Any other value, even null, is appended as a single element. A nested map or list throws
     * when it is reached, after earlier elements have already been added in the editor; the file
     * is still not written.
     */
    private void addToLists(YamlTextEditor editor, YamlPath path, Context context) throws YamlEditException {
        Object value = getValue(context);
        if (value instanceof List) {
            for (Object element : (List<?>) value) {
                if (element == null) {
                    continue;
                }
                checkScalar(element);
                editor.addToList(path, element);
            }
        } else {
            checkScalar(value);
            editor.addToList(path, value);
        }
    }

    /**
     * A null value passes this check, since instanceof is false for null.
     */
    private void checkScalar(Object value) throws YamlEditException {
        if (value instanceof Map || value instanceof List) {
            throw new YamlEditException("Only scalar values can be added to a list");
        }
    }

    /**
     * TEXT parses the value text as YAML and wraps YAMLException in YamlEditException, so
     * modifyFile logs it as an edit error. VARIABLE returns the variable as it is, possibly null
     * and without parsing. For example, a variable holding the String "[1, 2]" stays a String and
     * is not a list.
     */
    private Object getValue(Context context) throws YamlEditException {
        switch (getValueSource()) {
            case TEXT:
                try {
                    return YamlIo.parseValue(getValueText());
                } catch (YAMLException e) {
                    throw new YamlEditException("The value text is not valid YAML: " + e.getMessage());
                }
            case VARIABLE:
                return context.getVariable(getValueVariableName());
            default:
                throw new IllegalStateException(getValueSource().toString());
        }
    }
}
