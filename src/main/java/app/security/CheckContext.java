package app.security;

import java.util.List;

/**
 * Where a ReportQueue sends its records. sendRecords gets the queue's own lists, which the queue
 * clears afterwards; dispatchRecords gets copies.
 */
public interface CheckContext {
    MetricsCollector getMetrics();

    void sendRecords(String context, List<ReportRecord> primary, List<ReportRecord> secondary);

    void dispatchRecords(String context, List<ReportRecord> primary, List<ReportRecord> secondary);
}
