package app.security;

/**
 * Receives the level of each report before it is sent.
 */
public interface LevelSink {
    void onLevel(int level);
}
