/*
 * Pull interface over tokens that can check the next token against one or more IDs, peek at or
 * take that token, and reset the document index.
 */
package com.install4j.extensions.shadow.org.yaml.snakeyaml.scanner;

import com.install4j.extensions.shadow.org.yaml.snakeyaml.tokens.Token;

public interface Scanner {
    boolean checkToken(Token.ID... choices);

    /**
     * The single-ID overload wraps the ID in a one-element array and delegates to the varargs
     * form, so implementations only need the varargs check.
     */
    default boolean checkToken(Token.ID choice) {
        return this.checkToken(new Token.ID[]{choice});
    }

    Token peekToken();

    Token getToken();

    void resetDocumentIndex();
}
