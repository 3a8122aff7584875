// Stand-in for ExoPlayer's TransferListener, a library not to be had here: an empty type under the name DashChunkSource uses.
package s6;

public interface m0_2 {}
