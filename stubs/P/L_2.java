// Stand-in for the media player library: an unused listener argument.

package P;

public final class L_2 {}
