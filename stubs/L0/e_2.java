// Stand-in for the media player library: the HTTP data source factory.

package L0;

public final class e_2 implements U.g {
    /** User agent. */
    public String m;
    /** Cross-protocol redirects allowed. */
    public boolean k;
    /** Connect and read timeouts (ms). */
    public int i = 8000, j = 8000;

    public e_2(int kind) {}

    @Override
    public U.h_2 m() {
        return new HttpDataSource(this);
    }
}
