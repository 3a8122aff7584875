package app.security;

/**
 * One measured run of a check: its name, outcome and duration in milliseconds.
 */
public class Metric {
    public enum Outcome {
        SUCCESS,
        FAILURE
    }

    public final String name;
    public final Outcome outcome;
    public final Long duration;

    public Metric(String name, Outcome outcome, Long duration) {
        this.name = name;
        this.outcome = outcome;
        this.duration = duration;
    }
}
