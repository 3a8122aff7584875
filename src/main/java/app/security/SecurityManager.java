package app.security;

import android.content.Context;

import org.json.JSONException;

import java.util.List;

/**
 * The layer's CheckContext: collects the checks' metrics and hands each report, its records written
 * into one JSON object under the report's context, to the listener when one is set.
 */
public class SecurityManager implements CheckContext {
    public interface ReportListener {
        void onReport(org.json.JSONObject report);
    }

    public final Context context;
    public final BitFlags state;
    public final String identifier;
    public final TaskFactory factory;
    public final ConfigHolder config;
    public final MetricsCollector metrics = new MetricsCollector();
    public volatile ReportListener listener;

    public SecurityManager(Context context, BitFlags state, String identifier, TaskFactory factory, ConfigHolder config) {
        this.context = context;
        this.state = state;
        this.identifier = identifier;
        this.factory = factory;
        this.config = config;
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    @Override // app.security.CheckContext
    public MetricsCollector getMetrics() {
        return metrics;
    }

    @Override // app.security.CheckContext
    public void sendRecords(String context, List<ReportRecord> primary, List<ReportRecord> secondary) {
        deliver(context, primary, secondary);
    }

    @Override // app.security.CheckContext
    public void dispatchRecords(String context, List<ReportRecord> primary, List<ReportRecord> secondary) {
        deliver(context, primary, secondary);
    }

    // The lists are read at once: sendRecords' lists are cleared by the queue when this returns.
    private void deliver(String context, List<ReportRecord> primary, List<ReportRecord> secondary) {
        ReportListener current = listener;
        if (current == null) {
            return;
        }
        org.json.JSONObject records = new org.json.JSONObject();
        org.json.JSONObject report = new org.json.JSONObject();
        try {
            for (ReportRecord record : primary) {
                record.writeTo(records);
            }
            for (ReportRecord record : secondary) {
                record.writeTo(records);
            }
            report.put(context, records);
        } catch (JSONException e) {
            // A record that cannot be written leaves the report out.
            return;
        }
        current.onReport(report);
    }
}
