package browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class TabIntent {

    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    TabIntent(Intent intent) {
        this.intent = intent;
    }

    public void open(Context context, Uri uri) {
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent intent = new Intent(Intent.ACTION_VIEW);

        public TabIntent build() {
            // a session-less Custom Tab: the extra is present with no binder
            Bundle bundle = new Bundle();
            bundle.putBinder(EXTRA_SESSION, null);
            intent.putExtras(bundle);
            // opened from the application context, so it starts a task of its own
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return new TabIntent(intent);
        }
    }
}
