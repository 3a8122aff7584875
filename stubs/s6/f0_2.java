// Stand-in for ExoPlayer's LoaderErrorThrower, a library not to be had here: an empty type under the name DashChunkSource uses.
package s6;

public interface f0_2 {}
