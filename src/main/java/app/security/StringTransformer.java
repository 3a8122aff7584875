/*
 * A single-method contract that maps one string to another.
 */
package app.security;

public interface StringTransformer {
    String transform(String input);
}
