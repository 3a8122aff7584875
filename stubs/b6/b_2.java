// Stand-in for ExoPlayer's BaseUrlExclusionList, a library not to be had here: an empty type under the name DashChunkSource uses.
package b6;

public final class b_2 {}
