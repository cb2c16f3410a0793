/*
 * Counts what a path points to and stores the count as an int in the configured variable, then
 * always succeeds.
 */
package com.install4j.extensions.yaml;

import com.install4j.api.context.Context;

import java.util.List;
import java.util.Map;

public class CountYamlPathAction extends AbstractYamlReadAction {
    @Override
    protected boolean handleResult(Object navigationResult, Context context) {
        int count;
        if (navigationResult instanceof List) {
            count = ((List<?>) navigationResult).size();
        } else if (navigationResult instanceof Map) {
            count = ((Map<?, ?>) navigationResult).size();
        } else {
            // Any other value counts as 1, including a scalar or null; for example "abc" gives 1,
            // while an empty list gives 0 and a mapping with three keys gives 3.
            count = 1;
        }
        context.setVariable(getVariableName(), count);
        return true;
    }
}
