/*
 * Collects report records in two lists, primary from the add methods and secondary from the queue
 * methods, and hands them to a CheckContext in batches. logAtLevel chooses between two routes:
 * flush, which passes the live lists to sendRecords, and dispatchAll, which passes copies to
 * dispatchRecords. Both routes clear the lists afterwards. reportIfChanged skips sending when the
 * combined records match the previous batch. measure and emitResult time a check and record its
 * outcome in the metrics collector taken from the same context.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class ReportQueue implements Feature {
    public final MetricsCollector metrics;
    public final LevelSink levelSink;
    /**
     * Snapshot of the last combined batch. It is null until the first reportIfChanged, so that
     * first call always reports.
     */
    public List<ReportRecord> lastRecords = null;
    public final List<ReportRecord> primaryRecords = new ArrayList<>();
    public final List<ReportRecord> secondaryRecords = new ArrayList<>();
    public final CheckContext sink;
    public static final String emptyText = StringCodec.decodeString("");

    public interface Task {
        CheckResult run();
    }

    public ReportQueue(CheckContext sink) {
        this.sink = sink;
        this.metrics = sink.getMetrics();
        this.levelSink = new NoOpLevelSink();
    }

    public CheckResult measure(Task task) {
        // Converts the monotonic nanosecond clock to milliseconds; for example, a start of 1500
        // and an end of 1520 gives 20. A task that throws gets no duration set.
        long startMillis = System.nanoTime() / 1000000;
        CheckResult result = task.run();
        result.setDuration((System.nanoTime() / 1000000) - startMillis);
        return result;
    }

    public final void emit(String name, Metric.Outcome outcome, Long duration) {
        this.metrics.record(name, outcome, duration);
    }

    public final void flush(String context) {
        // An empty batch is never sent.
        if (this.primaryRecords.isEmpty() && this.secondaryRecords.isEmpty()) {
            return;
        }
        // The live lists are passed and then cleared, so any reference the context keeps sees them
        // emptied.
        this.sink.sendRecords(context, this.primaryRecords, this.secondaryRecords);
        this.primaryRecords.clear();
        this.secondaryRecords.clear();
    }

    public void addCertificate(String name, X509Certificate certificate) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            certificate.toString();
        }
        // Single certificates go to the primary list.
        this.primaryRecords.add(new CertificateAttribute(name, certificate));
    }

    public void addRecord(String name, org.json.JSONObject jsonObject) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            jsonObject.toString();
        }
        this.primaryRecords.add(new DataRecord(name, jsonObject));
    }

    public void addString(String name, String value) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
        }
        this.primaryRecords.add(new StringRecord(name, value));
    }

    public void emitResult(String name, CheckResult checkResult) {
        // A failed check maps to FAILURE and anything else to SUCCESS, together with the duration
        // that measure stored.
        emit(name, !checkResult.isSuccessful() ? Metric.Outcome.FAILURE : Metric.Outcome.SUCCESS, checkResult.getDuration());
    }

    public boolean isAboveLevel(Integer level) {
        // Null counts as not above; for example, 3 is above and 2 is not.
        return level != null && level.intValue() > 2;
    }

    public void onKeyed(String name, String value) {
    }

    public void dispatchAll(String context) {
        if (this.primaryRecords.isEmpty() && this.secondaryRecords.isEmpty()) {
            return;
        }
        // Copies let the context keep its own lists after the originals are cleared below.
        ArrayList primaryCopy = new ArrayList(this.primaryRecords.size());
        primaryCopy.addAll(this.primaryRecords);
        ArrayList secondaryCopy = new ArrayList(this.secondaryRecords.size());
        secondaryCopy.addAll(this.secondaryRecords);
        this.sink.dispatchRecords(context, primaryCopy, secondaryCopy);
        this.primaryRecords.clear();
        this.secondaryRecords.clear();
    }

    public void report(String context, Integer level) {
        reportIfChanged(context, level, false);
    }

    public void reportIfChanged(String context, Integer level, boolean forceDefault) {
        // Combines both lists into one snapshot; the order of records does not affect the
        // comparison below.
        ArrayList records = new ArrayList(this.primaryRecords.size() + this.secondaryRecords.size());
        records.addAll(this.primaryRecords);
        records.addAll(this.secondaryRecords);
        if (this.lastRecords == null) {
            this.lastRecords = records;
            logAtLevel(context, level, forceDefault);
        } else if (this.lastRecords.size() == records.size() && this.lastRecords.containsAll(records)) {
            this.primaryRecords.clear();
            this.secondaryRecords.clear();
        } else {
            this.lastRecords = records;
            logAtLevel(context, level, forceDefault);
        }
    }

    public void reportLevel(String context, Integer level) {
        logAtLevel(context, level, false);
    }

    public void logAtLevel(String context, Integer level, boolean forceDefault) {
        if (!EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            // A null level, or forceDefault, becomes 3; report passes false, so only a null level
            // is replaced there.
            if (level == null || forceDefault) {
                level = 3;
            }
            this.levelSink.onLevel(level);
            // Level 3 falls through to flush with the live lists, and any other level sends copies
            // through dispatchAll. When the check above matches, the level sink is skipped and the
            // records go straight to flush.
            if (level.intValue() != 3) {
                dispatchAll(context);
                return;
            }
        }
        flush(context);
    }

    public void queueCertificates(String name, List<X509Certificate> list) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            Objects.toString(list);
        }
        // Certificate lists, strings and string lists all go to the secondary list.
        this.secondaryRecords.add(new CertificateRecord(name, list));
    }

    public void queueString(String name, String value) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
        }
        this.secondaryRecords.add(new StringRecord(name, value));
    }

    public void queueStrings(String name, List<String> list) {
        if (EqualityChecker.matchesEncoded("", StringCodec.decodeString(""))) {
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            StringCodec.xorDecode(StringCodec.hexToBytes(""));
            Objects.toString(list);
        }
        this.secondaryRecords.add(new StringListRecord(name, list));
    }
}
