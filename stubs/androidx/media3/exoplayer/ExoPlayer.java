// Stand-in for the media player library, which no registry here serves: the player interface.

package androidx.media3.exoplayer;

public interface ExoPlayer {}
