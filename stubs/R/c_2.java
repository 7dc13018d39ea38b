// Stand-in for the media player library, which no registry here serves: cues.

package R;

public final class c_2 {}
