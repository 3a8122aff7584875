// Stand-in for ExoPlayer's Format, a library not to be had here: an empty type under the name DashChunkSource uses.
package w4;

public final class p1_2 {}
