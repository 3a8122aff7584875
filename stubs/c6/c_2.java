// Stand-in for ExoPlayer's DashManifest, a library not to be had here: an empty type under the name DashChunkSource uses.
package c6;

public class c_2 {}
