// Stand-in for the media player library: the extractor factory.

package F;

public final class d_2 {
    public d_2(int kind, q0.l_2 extractorsFactory) {}
}
