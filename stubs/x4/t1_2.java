// Stand-in for ExoPlayer's PlayerId, a library not to be had here: an empty type under the name DashChunkSource uses.
package x4;

public final class t1_2 {}
