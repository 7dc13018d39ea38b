// Stand-in for the media player library: the player listener.

package P;

import java.util.List;

public interface T_2 {
    void D(List cues);
    void E(L_2 value);
    void F(O_2 error);
    void G(int value, boolean flag);
    /** Play-when-ready changed. */
    void H(int reason, boolean playWhenReady);
    /** Tracks changed. */
    void J(h0_2 tracks);
    void K(I_2 value);
    void L(boolean flag);
    void a(int value);
    void b(int reason, U_2 oldPosition, U_2 newPosition);
    /** Playback state changed. */
    void c(int playbackState);
    /** Playback error. */
    void e(O_2 error);
    void f(int value);
    /** Video size changed. */
    void i(k0_2 videoSize);
    void j(F_2 mediaItem, int reason);
    void k(boolean flag);
    void l(int width, int height);
    void m(int value);
    void n(S_2 value);
    void s(f0_2 value);
    void u(boolean flag);
    void v();
    void w(boolean flag);
    void x(P_2 value);
    void y(Q_2 value);
    void z(R.c_2 cues);
}
