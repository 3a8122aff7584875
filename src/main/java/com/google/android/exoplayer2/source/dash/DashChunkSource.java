package com.google.android.exoplayer2.source.dash;

import a6.j_2;

import java.util.List;

import r6.s_2;

import s6.f0_2;
import s6.m0_2;

import w4.p1_2;

import x4.t1_2;

/**
 * A {@link j_2} for DASH content.
 */
public interface DashChunkSource extends j_2 {

  /** Factory for {@link DashChunkSource}s. */
  interface Factory {

    /**
     * Creates a new {@link DashChunkSource}.
     *
     * @return The created {@link DashChunkSource}.
     */
    DashChunkSource createDashChunkSource(
        f0_2 loaderErrorThrower,
        c6.c_2 manifest,
        b6.b_2 baseUrlExclusionList,
        int periodIndex,
        int[] adaptationSetIndices,
        s_2 trackSelection,
        int type,
        long elapsedRealtimeOffsetMs,
        boolean enableEventMessageTrackers,
        List<p1_2> closedCaptionFormats,
        d_2.c_2 playerEmsgCallback,
        m0_2 transferListener,
        t1_2 playerId);
  }

  /**
   * Updates the manifest and the period index.
   *
   * @param manifest The new manifest.
   * @param periodIndex The new period index.
   */
  void updateManifest(c6.c_2 manifest, int periodIndex);

  /**
   * Updates the {@link s_2} used by this chunk source.
   *
   * @param trackSelection The new {@link s_2}.
   */
  void updateTrackSelection(s_2 trackSelection);
}
