// Stand-in for ExoPlayer's ChunkSource, empty: DashChunkSource is the project's own copy of ExoPlayer's, so the library itself is not used.
package com.google.android.exoplayer2.source.chunk;

public interface ChunkSource {}
