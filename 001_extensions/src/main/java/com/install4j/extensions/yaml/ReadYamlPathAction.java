/*
 * Copies the value found at a path into installer variables. In plain mode the value, whatever its
 * type, goes into getVariableName. In mapping mode the value must be a mapping: each entry becomes
 * a variable named prefix plus key, and when a mapping variable name is set, the entries are also
 * merged into a map kept in that variable.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.context.Context;
import com.install4j.runtime.installer.helper.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public class ReadYamlPathAction extends AbstractYamlReadAction {
    private boolean mappingToInstallerVariables = false;
    /**
     * Put in front of every key in mapping mode; for example, the prefix "db." with key host gives
     * the variable "db.host".
     */
    private String variablePrefix = "";
    private String mappingVariableName = "";

    public boolean isMappingToInstallerVariables() {
        return replaceWithTextOverride("mappingToInstallerVariables", mappingToInstallerVariables);
    }

    public void setMappingToInstallerVariables(boolean mappingToInstallerVariables) {
        this.mappingToInstallerVariables = mappingToInstallerVariables;
    }

    public String getVariablePrefix() {
        return replaceVariables(variablePrefix);
    }

    public void setVariablePrefix(String variablePrefix) {
        this.variablePrefix = variablePrefix;
    }

    public String getMappingVariableName() {
        return replaceVariables(mappingVariableName);
    }

    public void setMappingVariableName(String mappingVariableName) {
        this.mappingVariableName = mappingVariableName;
    }

    @Override
    protected boolean handleResult(Object navigationResult, Context context) {
        if (isMappingToInstallerVariables()) {
            // A non-mapping result fails before any variable is set.
            if (!(navigationResult instanceof Map)) {
                Logger.getInstance().log(this, "The path " + getPath() + " does not address a mapping", false);
                return false;
            }
            Map<?, ?> mapping = (Map<?, ?>) navigationResult;
            for (Map.Entry<?, ?> entry : mapping.entrySet()) {
                // String concatenation turns the key into text, so a null key becomes "null" after
                // the prefix. Nested maps and lists are stored as they are, not flattened.
                context.setVariable(getVariablePrefix() + entry.getKey(), entry.getValue());
            }
            // Runs after the individual variables have been set, and only in mapping mode.
            saveMapping(mapping, context);
        } else {
            // The value is stored unchanged, so a YAML null sets the variable to null.
            context.setVariable(getVariableName(), navigationResult);
        }
        return true;
    }

    private void saveMapping(Map<?, ?> mapping, Context context) {
        String variableName = getMappingVariableName();
        // A null or blank name turns the merge off, while the individual variables are still set.
        if (variableName == null || variableName.trim().isEmpty()) {
            return;
        }
        // Builds a new map each time, so an existing map held in the variable is never changed in
        // place. Existing entries come first and new entries overwrite equal keys: {a:1, b:2}
        // merged with {b:3, c:4} gives {a:1, b:3, c:4}. Keys are turned into Strings, so 1 and "1"
        // collide. An existing value that is not a map is dropped.
        Map<String, Object> merged = new LinkedHashMap<>();
        Object existing = context.getVariable(variableName);
        if (existing instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) existing).entrySet()) {
                merged.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        for (Map.Entry<?, ?> entry : mapping.entrySet()) {
            merged.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        context.setVariable(variableName, merged);
    }
}
