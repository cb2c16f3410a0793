package com.install4j.runtime.beans.formcomponents;

import com.install4j.api.context.Context;
import com.install4j.api.formcomponents.FormEnvironment;

import javax.swing.JComponent;

/**
 * Stand-in for the host's base class of form components. The host hands in the context and the
 * form environment; this host has no text overrides.
 */
public abstract class SystemFormComponent {
    private Context context;
    private FormEnvironment formEnvironment;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public FormEnvironment getFormEnvironment() {
        return formEnvironment;
    }

    public void setFormEnvironment(FormEnvironment formEnvironment) {
        this.formEnvironment = formEnvironment;
    }

    protected Object replaceWithTextOverride(String propertyName, Object value, Class<?> type) {
        return value;
    }

    public boolean isFillCenterHorizontal() {
        return false;
    }

    public boolean isFillCenterVertical() {
        return false;
    }

    public abstract JComponent createCenterComponent();
}
