/*
 * Turns player callbacks into PlaybackController state and events; most callbacks are left empty.
 * The playback-state callback c maps to buffering or loading, to playing or paused, or to ended.
 * For live streams, an end triggers a reconnect, just as the error callback e does. The tracks
 * callback J builds a JSON object of labelled audio, text and video tracks, stores it in
 * tracksJson and emits a "tracks" event with an empty value. The video-size callback i asks the
 * activity to match the display to the frame rate when the stream has "afr" set.
 */
package player;

import P.F_2;
import P.I_2;
import P.L_2;
import P.O_2;
import P.P_2;
import P.Q_2;
import P.S_2;
import P.T_2;
import P.U_2;
import P.f0_2;
import P.g0_2;
import P.h0_2;
import P.k0_2;

import W.H_2;

import app.neatv.tv.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerEventListener implements T_2 {
    public final PlaybackController controller;

    public PlayerEventListener(PlaybackController controller) {
        this.controller = controller;
    }

    @Override
    public final void D(List list) {}

    @Override
    public final void E(L_2 value) {}

    @Override
    public final void F(O_2 error) {}

    @Override
    public final void G(int value, boolean flag) {}

    /**
     * Acts only when player.A() returns 3. Any other value leaves the current state untouched.
     */
    @Override
    public final void H(int reason, boolean playing) {
        PlaybackController playbackController = this.controller;
        H_2 player = playbackController.player;
        if (player != null && player.A() == 3) {
            playbackController.setState(playing ? "playing" : "paused");
        }
    }

    @Override
    public final void J(h0_2 tracks) {
        // A JSONException is rethrown unchecked through sneakyThrow.
        try {
            PlaybackController playbackController = this.controller;
            JSONObject object = new JSONObject();
            // Track kind name and its track type, in the order they are reported.
            List<kotlin.Pair> kinds = Arrays.asList(new kotlin.Pair("audio", 1), new kotlin.Pair("text", 3),
                    new kotlin.Pair("video", 2));
            for (kotlin.Pair kind : kinds) {
                String name = (String) kind.getFirst();
                int type = ((Number) kind.getSecond()).intValue();
                JSONArray array = new JSONArray();
                // The index counts across all groups of the type and only over supported tracks.
                // If a group's track 1 is unsupported, ids 0 and 1 refer to track indices 0 and 2.
                int index = 0;
                for (Object entry : PlaybackController.supportedTracks(tracks, type)) {
                    int number = index + 1;
                    kotlin.Pair pair = (kotlin.Pair) entry;
                    g0_2 group = (g0_2) pair.getFirst();
                    int trackIndex = ((Number) pair.getSecond()).intValue();
                    P.r_2 format = group.b.d[trackIndex];
                    String label;
                    // Example: height 720 and bitrate 5000000 give "720p · 5.0 Mbps". Without a
                    // height, the label falls back to "Video n". String.format uses the default
                    // locale, so the decimal separator can vary.
                    if (type == 2) {
                        int height = format.u;
                        String resolution = height > 0 ? height + "p" : "Video " + number;
                        int bitrate = format.i;
                        String rate;
                        if (bitrate > 0) {
                            rate = String.format(" \u00b7 %.1f Mbps", bitrate / 1E06);
                        } else {
                            rate = "";
                        }
                        label = resolution + rate;
                    } else {
                        String language = format.d;
                        String upperLanguage;
                        if (language != null) {
                            upperLanguage = language.toUpperCase(Locale.ROOT);
                        } else {
                            upperLanguage = null;
                        }
                        String codec = PlaybackController.codecName(format);
                        int channels = format.B;
                        // Channel layout: 8 or more gives "7.1", 6 or 7 gives "5.1", exactly 2
                        // gives "Stereo", and any other count adds nothing. Example: format.b
                        // null, language "en", AC3 with 6 channels gives "EN · AC3 · 5.1".
                        List parts = kotlin.collections.ArraysKt.filterNotNull(new String[]{format.b, upperLanguage, codec,
                                channels >= 8 ? "7.1" : channels >= 6 ? "5.1" : channels == 2 ? "Stereo" : null});
                        // Label parts without nulls and duplicates, joined with a middle dot.
                        ArrayList<Object> distinctParts = new ArrayList<Object>(new LinkedHashSet<Object>(parts));
                        // A limit of -1 means no truncation, so the "..." marker is never added.
                        label = kotlin.collections.CollectionsKt.joinToString(distinctParts, " \u00b7 ", "", "", -1, "...", null);
                        // Reached when every part was null, e.g. a track with no name, language,
                        // known codec or recognised channel count.
                        if (label.length() == 0) {
                            label = "Track " + number;
                        }
                    }
                    // The id is the filtered position, not trackIndex. Whether a track is active
                    // comes from group.e at the real track index.
                    array.put(new JSONObject().put("id", index).put("label", label)
                            .put("active", group.e[trackIndex]));
                    index = number;
                }
                object.put(name, array);
            }
            // Replaces the whole JSON each time; the event itself carries no track data.
            playbackController.tracksJson = object.toString();
            this.controller.eventSink.invoke("tracks", "");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void K(I_2 value) {}

    @Override
    public final void L(boolean flag) {}

    @Override
    public final void a(int value) {}

    @Override
    public final void b(int reason, U_2 oldPosition, U_2 newPosition) {}

    @Override
    public final void c(int playbackState) {
        PlaybackController playbackController;
        String state;
        // State 2 keeps "loading" if that is already the state and otherwise reports "buffering".
        // State 3 resets retryCount, so the next failure restarts the backoff at 1 s, and chooses
        // playing or paused from z(). State 4 either reconnects a live stream or reports "ended"
        // with an "ended" event. Other values are ignored.
        if (playbackState != 2) {
            if (playbackState != 3) {
                if (playbackState == 4) {
                    JSONObject streamInfo = this.controller.streamInfo;
                    if (streamInfo != null && streamInfo.optBoolean("live")) {
                        PlaybackController.scheduleReconnect(this.controller);
                    } else {
                        this.controller.setState("ended");
                        this.controller.eventSink.invoke("ended", "");
                    }
                }
            } else {
                this.controller.retryCount = 0;
                H_2 player = this.controller.player;
                playbackController = this.controller;
                if (player != null && player.z()) {
                    state = "playing";
                } else {
                    state = "paused";
                }
                playbackController.setState(state);
            }
        } else {
            playbackController = this.controller;
            if (!Objects.equals(this.controller.state, "loading")) {
                state = "buffering";
            } else {
                state = "loading";
            }
            playbackController.setState(state);
        }
    }

    @Override
    public final void e(O_2 error) {
        // Every error goes through the same retry path. Non-live streams stop after six retries.
        PlaybackController.scheduleReconnect(this.controller);
    }

    @Override
    public final void f(int value) {}

    @Override
    public final void i(k0_2 videoSize) {
        PlaybackController playbackController = this.controller;
        JSONObject streamInfo = playbackController.streamInfo;
        // Without the "afr" flag, video size changes are ignored.
        if (streamInfo != null && streamInfo.optBoolean("afr")) {
            H_2 player = playbackController.player;
            if (player != null) {
                player.X();
                P.r_2 videoFormat = player.P_3;
                if (videoFormat != null) {
                    float frameRate = videoFormat.v;
                    // Only a positive frame rate is applied, so zero or unknown rates leave the
                    // display alone.
                    if (frameRate > 0.0F && frameRate != -1.0F) {
                        MainActivity activity = playbackController.activity;
                        // The display change is posted to the activity's UI thread instead of
                        // being made on the callback's thread.
                        activity.runOnUiThread(new DisplayModeSetter(activity, frameRate));
                    }
                }
            }
        }
    }

    @Override
    public final void j(F_2 mediaItem, int reason) {}

    @Override
    public final void k(boolean flag) {}

    @Override
    public final void l(int width, int height) {}

    @Override
    public final void m(int value) {}

    @Override
    public final void n(S_2 value) {}

    @Override
    public final void s(f0_2 value) {}

    @Override
    public final void u(boolean flag) {}

    @Override
    public final void v() {}

    @Override
    public final void w(boolean flag) {}

    @Override
    public final void x(P_2 value) {}

    @Override
    public final void y(Q_2 value) {}

    @Override
    public final void z(R.c_2 cues) {}

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
