// Stand-in for the media player library: an unused listener argument (a position).

package P;

public final class U_2 {}
