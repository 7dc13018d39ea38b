// Stand-in for the media player library: the player interface.

package androidx.media3.exoplayer;

/**
 * Declares no methods, unlike the library's player.
 */
public interface ExoPlayer {}
