// Stand-in for the media player library: cues.

package R;

public final class c_2 {}
