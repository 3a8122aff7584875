/*
 * Applies a check result to shared state: the enabled bit goes into the settings flags, the result
 * is emitted under a fixed key, and change reporting and recording run only when the result asks
 * for them.
 */
package app.security;

public abstract class AbstractSecurityTask extends ReportQueue {

    public static final String STATE_KEY = StringCodec.decodeString("8B2D9E8CDE");
    public final BitFlags settings;
    public final CheckReporter stateHolder;

    public AbstractSecurityTask(CheckContext context, BitFlags settings, CheckReporter stateHolder) {
        super(context);
        this.settings = settings;
        this.stateHolder = stateHolder;
    }

    /**
     * The holder is first updated with its own current value, so the two conditional calls below
     * read the holder's value after that update.
     */
    public void applyConfig(CheckResult result) {
        stateHolder.update(stateHolder.getCurrent().getValue());
        setEnabledFlag(result.isEnabled());
        emitResult(STATE_KEY, result);

        if (result.hasChanged()) {
            reportIfChanged(StringCodec.xorDecode(StringCodec.hexToBytes("8B2D9E8CDE")), stateHolder.getCurrent().getValue(), false);
        }

        if (result.isEnabled()) {
            stateHolder.record(stateHolder.getCurrent().getValue(), StringCodec.xorDecode(StringCodec.hexToBytes("8B2D9E8CDE")));
        }
    }

    public final void setEnabledFlag(boolean enabled) {
        settings.setFlag(CacheStore.Flag.CHECK_ENABLED, enabled);
    }
}
