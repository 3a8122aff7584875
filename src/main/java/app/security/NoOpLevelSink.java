/*
 * A LevelSink that ignores every level; ReportQueue installs it in its constructor.
 */
package app.security;

public class NoOpLevelSink implements LevelSink {
    @Override // app.security.LevelSink
    public void onLevel(int level) {
    }
}
