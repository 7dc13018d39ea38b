// Stand-in for the media player library: the player base.

package P;

public abstract class g {
    /** Seeks to ms in the current item; command says which command asked for it. */
    public abstract void h(int command, long ms);
}
