// Stand-in for the media player library, which no registry here serves: the state check.

package S;

public final class a_2 {
    public static void j(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
