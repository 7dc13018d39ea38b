// Stand-in for the media player library, which no registry here serves: the live configuration builder.

package P;

public final class z_2 {}
