// Stand-in for ExoPlayer's PlayerEmsgHandler (with its PlayerEmsgCallback), a library not to be had here: an empty type under the name DashChunkSource uses.
package com.google.android.exoplayer2.source.dash;

public final class d_2 {
    public interface c_2 {
    }
}
