package rasp;

import android.content.Context;

import app.security.SecurityManager;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Links the security layer's reports to the event channel's listener. While paused, reports are
 * held; resume delivers them in order and goes on delivering.
 */
public final class SecurityMonitor implements SecurityManager.ReportListener {
    public static final SecurityMonitor INSTANCE = new SecurityMonitor();

    public SecurityManager manager;
    public EventChannel.EventSink sink;
    public boolean paused;
    public final List<String> held = new ArrayList<>();

    public synchronized void attach(SecurityManager manager) {
        this.manager = manager;
        manager.setListener(this);
    }

    public synchronized void setSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    @Override // app.security.SecurityManager.ReportListener
    public synchronized void onReport(org.json.JSONObject report) {
        if (paused) {
            held.add(report.toString());
        } else if (sink != null) {
            sink.success(report.toString());
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        if (sink != null) {
            for (String report : held) {
                sink.success(report);
            }
        }
        held.clear();
    }

    /**
     * Drops the link: the layer's reports no longer reach the monitor, and held ones are discarded.
     */
    public synchronized void detach(Context context) {
        if (manager != null) {
            manager.setListener(null);
            manager = null;
        }
        held.clear();
    }
}
