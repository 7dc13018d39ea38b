// Stand-in for the media player library: the live configuration builder.

package P;

public final class z_2 {}
