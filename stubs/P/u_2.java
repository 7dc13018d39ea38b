// Stand-in for the media player library: the clipping configuration builder.

package P;

public final class u_2 {}
