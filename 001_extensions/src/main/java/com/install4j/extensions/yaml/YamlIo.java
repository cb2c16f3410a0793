package com.install4j.extensions.yaml;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.DumperOptions;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.LoaderOptions;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.Yaml;
import com.install4j.extensions.shadow.org.yaml.snakeyaml.constructor.SafeConstructor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

/** <p>YAML utility class: document I/O, single-document guard, value parsing/serialization.</p> */
public class YamlIo {

    private YamlIo() {
    }

    private static Yaml newLoader() {
        // A new loader per call means no Yaml instance is shared between calls. SafeConstructor
        // builds only standard YAML types such as maps, lists, strings and numbers, not arbitrary
        // classes named by tags.
        return new Yaml(new SafeConstructor(new LoaderOptions()));
    }

    /**
     * <p>Reads a YAML file and returns the document at {@code documentIndex}, or
     * {@link YamlNavigator#MISSING} if the file contains fewer documents.</p>
     *
     * @param file - the YAML file
     * @param documentIndex - the zero based document index
     * @return the parsed document, or {@link YamlNavigator#MISSING}
     * @throws java.io.IOException if the file cannot be read
     */
    public static Object loadDocument(File file, int documentIndex) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return loadDocument(reader, documentIndex);
        }
    }

    /**
     * <p>Parses a YAML stream and returns the document at {@code documentIndex}, or
     * {@link YamlNavigator#MISSING} if the stream contains fewer documents.</p>
     *
     * @param reader - the reader to parse; will not be closed
     * @param documentIndex - the zero based document index
     * @return the parsed document, or {@link YamlNavigator#MISSING}
     */
    public static Object loadDocument(Reader reader, int documentIndex) {
        // A negative index can never match a document, so it reports MISSING without reading the
        // stream.
        if (documentIndex < 0) {
            return YamlNavigator.MISSING;
        }
        // Iteration stops at documentIndex, so at most documentIndex + 1 documents are pulled from
        // the stream.
        Iterator<Object> documents = newLoader().loadAll(reader).iterator();
        Object result = null;
        // For example, index 2 needs three next() calls, and a stream holding two documents
        // returns MISSING on the third pass.
        for (int i = 0; i <= documentIndex; i++) {
            if (!documents.hasNext()) {
                return YamlNavigator.MISSING;
            }
            result = documents.next();
        }
        // An empty document can yield null here, which callers must keep apart from MISSING.
        return result;
    }

    /**
     * <p>Verifies that the given YAML text does not contain more than one document.
     * Modifying a multi-document YAML stream is not supported.</p>
     *
     * @param content - the YAML text
     * @throws YamlEditException if the text contains more than one YAML document
     */
    public static void checkSingleDocument(String content) throws YamlEditException {
        Iterator<Object> documents = newLoader().loadAll(new StringReader(content)).iterator();
        // Consumes the first document, if there is one, so that hasNext() tells whether a second
        // one follows.
        if (documents.hasNext()) {
            documents.next();
        }
        if (documents.hasNext()) {
            throw new YamlEditException("Multi-document YAML files cannot be modified");
        }
    }

    /**
     * <p>Parses a YAML text into a Java object.</p>
     *
     * @param text - the YAML text
     * @return the parsed value
     */
    public static Object parseValue(String text) {
        return newLoader().load(text);
    }

    /**
     * <p>Serializes an object structure to a YAML block-style string with an indent of 2.</p>
     *
     * @param value - the root object
     * @return the YAML text
     */
    public static String dump(Object value) {
        DumperOptions options = new DumperOptions();
        // Block style writes nested maps and lists one entry per line instead of the inline {...}
        // and [...] forms.
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options).dump(value);
    }

    /**
     * <p>Serializes a single value without splitting lines and without trailing line breaks.</p>
     *
     * @param value - the value to serialize
     * @return the serialized text, or "null" for a null value
     */
    public static String formatScalar(Object value) {
        if (value == null) {
            // Written directly so that null always gives the YAML null literal.
            return "null";
        }
        DumperOptions options = new DumperOptions();
        // Keeps a long scalar on one line so it can replace a value inside a single existing line.
        options.setSplitLines(false);
        String dump = new Yaml(options).dump(value);
        // The dump ends with a line break, which would break the line the value is inlined into.
        return stripTerminator(dump);
    }

    private static String stripTerminator(String dump) {
        // Removes the whole trailing run of CR and LF, e.g. "a\r\n" becomes "a".
        while (dump.endsWith("\n") || dump.endsWith("\r")) {
            dump = dump.substring(0, dump.length() - 1);
        }
        return dump;
    }
}
