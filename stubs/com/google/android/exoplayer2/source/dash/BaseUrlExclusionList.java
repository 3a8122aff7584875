// Stand-in for ExoPlayer's BaseUrlExclusionList, empty: DashChunkSource is the project's own copy of ExoPlayer's, so the library itself is not used.
package com.google.android.exoplayer2.source.dash;

public final class BaseUrlExclusionList {}
