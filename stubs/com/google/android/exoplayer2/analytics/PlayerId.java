// Stand-in for ExoPlayer's PlayerId, empty: DashChunkSource is the project's own copy of ExoPlayer's, so the library itself is not used.
package com.google.android.exoplayer2.analytics;

public final class PlayerId {}
