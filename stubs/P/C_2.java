// Stand-in for the media player library: the empty request metadata.

package P;

public final class C_2 {
    public static final C_2 a = new C_2();
}
