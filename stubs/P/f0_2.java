// Stand-in for the media player library, which no registry here serves: an unused listener argument.

package P;

public final class f0_2 {}
