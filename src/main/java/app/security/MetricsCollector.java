package app.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the metrics the checks emit, in the order they arrive.
 */
public class MetricsCollector {
    public final List<Metric> metrics = new ArrayList<>();

    public synchronized void record(String name, Metric.Outcome outcome, Long duration) {
        metrics.add(new Metric(name, outcome, duration));
    }
}
