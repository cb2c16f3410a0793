/*
 * Runs beans from the command line against one RunContext rooted at the working directory.
 * Arguments split into groups at each --, and each group is run as it ends, so variables set by
 * earlier actions are seen by later groups. Each bean's properties are set through JavaBeans
 * introspection from NAME=VALUE text, then logged through the bean's log interceptor if it has
 * one. An action is executed; any other bean is shown as a form component until its window closes.
 * At the end all variables are printed and the JVM exits.
 */
package com.install4j.extensions.example;

import com.install4j.api.beans.ExternalFile;
import com.install4j.api.beans.PropertyLoggingInterceptor;
import com.install4j.runtime.beans.actions.SystemInstallOrUninstallAction;
import com.install4j.runtime.beans.formcomponents.SystemFormComponent;
import com.install4j.runtime.installer.RunContext;
import com.install4j.runtime.installer.helper.Logger;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The host's part: creates each bean named on the command line, sets its properties, runs an
 * action or shows a form component in a window, and prints the installer variables at the end.
 * <p>
 * Usage: {@code [var:NAME=VALUE ...] CLASS [NAME=VALUE ...] [-- CLASS [NAME=VALUE ...] ...]}
 */
public class Launcher {

    public static void main(String[] args) throws Exception {
        RunContext context = new RunContext(new File(System.getProperty("user.dir")));
        List<String> bean = new ArrayList<>();
        for (String arg : args) {
            // var: words are applied as soon as they are read, so in "A x=1 var:v=2 -- B" v is
            // already set when A runs. The value is always stored as a String, and a word without
            // '=' makes substring throw.
            if (arg.startsWith("var:")) {
                int separator = arg.indexOf('=');
                context.setVariable(arg.substring(4, separator), arg.substring(separator + 1));
            } else if (arg.equals("--")) {
                run(bean, context);
                bean.clear();
            } else {
                bean.add(arg);
            }
        }
        // The last group has no trailing --. An empty group, as after a trailing --, is skipped by
        // run.
        run(bean, context);
        for (Map.Entry<String, Object> entry : context.getVariables().entrySet()) {
            System.out.println(entry.getKey() + " = " + entry.getValue());
        }
        // The explicit exit keeps threads left by Swing or the beans from holding the JVM open.
        System.exit(0);
    }

    private static void run(List<String> words, RunContext context) throws Exception {
        if (words.isEmpty()) {
            return;
        }
        // The first word must be a fully qualified class name with a public no-argument
        // constructor.
        Object bean = Class.forName(words.get(0)).getDeclaredConstructor().newInstance();
        Map<String, PropertyDescriptor> properties = new HashMap<>();
        // getBeanInfo includes inherited properties. Read-only ones such as class are rejected by
        // the write-method check below.
        for (PropertyDescriptor property : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
            properties.put(property.getName(), property);
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (String word : words.subList(1, words.size())) {
            int separator = word.indexOf('=');
            // A word without '=' gives separator -1, so the name becomes "". That matches no
            // property, which ends in the exception below.
            String name = word.substring(0, Math.max(separator, 0));
            PropertyDescriptor property = properties.get(name);
            if (property == null || property.getWriteMethod() == null) {
                throw new IllegalArgumentException("No property " + word + " in " + words.get(0));
            }
            // Only the first '=' splits the word, so path=a=b sets the value "a=b".
            Object value = convert(word.substring(separator + 1), property.getPropertyType());
            property.getWriteMethod().invoke(bean, value);
            // The values are logged in command-line order. A repeated name calls the setter again
            // and keeps its first position with the last value.
            values.put(name, value);
        }
        // Logged once all properties are set, so logReplacement applies wherever it stands.
        if (bean instanceof PropertyLoggingInterceptor) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object logValue = ((PropertyLoggingInterceptor) bean).getLogValueForProperty(entry.getKey(), entry.getValue());
                // Arrays such as File[] print their elements through Arrays.toString.
                Logger.getInstance().log(bean, entry.getKey() + " = " + (logValue instanceof Object[] ? Arrays.toString((Object[]) logValue) : logValue), false);
            }
        }
        // Any bean that is not an action is cast to SystemFormComponent, so other types throw
        // ClassCastException.
        if (bean instanceof SystemInstallOrUninstallAction) {
            System.out.println(words.get(0) + ": " + ((SystemInstallOrUninstallAction) bean).execute(context));
        } else {
            show((SystemFormComponent) bean, context);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(String text, Class<?> type) {
        // Only primitive int and boolean are converted; wrapper types get the String and fail in
        // invoke. parseBoolean yields true only for "true" in any case.
        if (type == int.class) {
            return Integer.parseInt(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        } else if (type == File.class) {
            return new File(text);
        } else if (type == File[].class) {
            // "a.yml,b.yml" gives two files; spaces are not trimmed.
            return Arrays.stream(text.split(",")).map(File::new).toArray(File[]::new);
        } else if (type == ExternalFile.class) {
            return new ExternalFile(text);
        } else if (type.isEnum()) {
            // The text must be the exact constant name, or valueOf throws
            // IllegalArgumentException.
            return Enum.valueOf((Class<Enum>) type, text);
        }
        return text;
    }

    /**
     * Shows the form component's center component at run time and waits until its window is
     * closed.
     */
    private static void show(SystemFormComponent component, RunContext context) throws Exception {
        component.setContext(context);
        // Reporting run time makes the component build its run-time view.
        component.setFormEnvironment(() -> false);
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame(component.getClass().getSimpleName());
            // windowClosed fires only when the frame is disposed, so without DISPOSE_ON_CLOSE the
            // latch would never count down.
            frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            frame.add(component.createCenterComponent());
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    closed.countDown();
                }
            });
            frame.setSize(800, 600);
            frame.setVisible(true);
        });
        // invokeAndWait returns once the frame is visible, and the main thread then blocks here
        // until the window is closed.
        closed.await();
        System.out.println(component.getClass().getName() + ": closed");
    }
}
