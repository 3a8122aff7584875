// Stand-in for ExoPlayer's ExoTrackSelection, a library not to be had here: an empty type under the name DashChunkSource uses.
package r6;

public interface s_2 {}
