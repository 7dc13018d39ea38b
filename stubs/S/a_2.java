// Stand-in for the media player library: the state check.

package S;

public final class a_2 {
    public static void j(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
