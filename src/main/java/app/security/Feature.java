package app.security;

/**
 * A part of the security layer that reports to a CheckContext.
 */
public interface Feature {
}
