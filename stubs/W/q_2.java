// Stand-in for the media player library: a supplier that holds one component of the player builder.

package W;

public final class q_2 {
    public final int kind;
    public final Object value;

    public q_2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public Object get() {
        return value;
    }
}
