// Stand-in for the media player library, which no registry here serves: an unused listener argument (a position).

package P;

public final class U_2 {}
