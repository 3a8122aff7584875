/*
 * Keeps one current level, which update replaces, and a map of levels recorded under string keys,
 * where recording the same key again overwrites its earlier level.
 */
package app.security;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds a task's current state level and the levels recorded under their keys.
 */
public class CheckReporter {
    public static final class Level {
        public final Integer value;

        public Level(Integer value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }

    public Level current;
    public final Map<String, Integer> recorded = new HashMap<>();

    public CheckReporter(Integer level) {
        this.current = new Level(level);
    }

    public Level getCurrent() {
        return current;
    }

    public void update(Integer level) {
        // A new Level each time, so a Level already returned by getCurrent keeps its old value.
        this.current = new Level(level);
    }

    public void record(Integer level, String key) {
        recorded.put(key, level);
    }
}
