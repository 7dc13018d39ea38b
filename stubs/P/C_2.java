// Stand-in for the media player library, which no registry here serves: the empty request metadata.

package P;

public final class C_2 {
    public static final C_2 a = new C_2();
}
