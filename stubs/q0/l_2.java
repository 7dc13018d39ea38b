// Stand-in for the media player library, which no registry here serves: the extractors factory.

package q0;

public final class l_2 {}
