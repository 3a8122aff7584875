// Stand-in for ExoPlayer's ChunkSource, a library not to be had here: an empty type under the name DashChunkSource uses.
package a6;

public interface j_2 {}
