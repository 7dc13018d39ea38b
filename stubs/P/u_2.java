// Stand-in for the media player library, which no registry here serves: the clipping configuration builder.

package P;

public final class u_2 {}
