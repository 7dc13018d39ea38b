/*
 * Drives one player for one stream and reports what happens to it through a two-argument event
 * sink as (event name, value) pairs. The controller holds the player, its timeshift recorder, the
 * stream description and a state string. PlayerEventListener calls back into it: state changes go
 * through setState, which emits only on change, and failures go through scheduleReconnect, which
 * posts a PlayerRetryTask on the main-thread handler after a growing delay. seekTo replaces the
 * media source with one read from the local timeshift stream at the requested position. release
 * tears down the recorder and player and clears the fields that the reconnect and seek paths check
 * first.
 */
package player;

import P.A_2;
import P.B_2;
import P.C_2;
import P.F_2;
import P.g0_2;
import P.h0_2;
import P.w_2;
import P.x_2;
import P.y_2;
import P.z_2;

import W.H_2;

import Z0.I_2;

import G.PositionUpdater;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.neatv.tv.MainActivity;

import i0.U_2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.google.common.collect.UnmodifiableListIterator;
import com.google.common.collect.ImmutableList;

import org.json.JSONObject;

public final class PlaybackController {
    /**
     * Volatile, like tracksJson, so a value written on one thread is visible to a reader on
     * another thread.
     */
    public volatile String lastTracksJson;
    public final MainActivity activity;
    public final I_2 playerView;
    public H_2 player;
    public TimeshiftBuffer recorder;
    public String state;
    /**
     * Counts reconnect attempts since PlayerEventListener last saw playback state 3, which resets
     * it to 0. It sets both the backoff delay and the give-up limit for non-live streams.
     */
    public int retryCount;
    public long seekTimeMs;
    public volatile String tracksJson;
    public final PositionUpdater positionUpdater;
    public final PlayerEventListener listener;
    /**
     * Read for its "live" and "afr" flags. When it is null, scheduleReconnect does nothing.
     */
    public JSONObject streamInfo;
    /**
     * Receives pairs such as ("state", "playing"); the constructor stores the PlayerJsBridge
     * passed in.
     */
    public final kotlin.jvm.functions.Function2 eventSink;
    public final Handler handler;

    public PlaybackController(MainActivity mainActivity, I_2 playerView, PlayerJsBridge playerJsBridge) {
        this.activity = mainActivity;
        this.playerView = playerView;
        this.eventSink = playerJsBridge;
        // Shared by the position updater and the reconnect tasks, so both run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        // An empty state makes the first setState call always emit, because no real state equals
        // it.
        this.state = "";
        this.lastTracksJson = "{}";
        this.tracksJson = "{}";
        this.positionUpdater = new PositionUpdater(7, this);
        // The updater starts running with the constructor, before any player is assigned.
        this.handler.post(this.positionUpdater);
        this.listener = new PlayerEventListener(this);
    }

    public static final void scheduleReconnect(PlaybackController controller) {
        JSONObject streamInfo = controller.streamInfo;
        if (streamInfo != null) {
            H_2 player = controller.player;
            if (player != null) {
                controller.retryCount++;
                // Live streams retry without limit. Other streams get six retries, and the seventh
                // consecutive failure sets "error" without posting a task.
                if (!streamInfo.optBoolean("live") && controller.retryCount > 6) {
                    controller.setState("error");
                } else {
                    controller.setState("reconnecting");
                    // The value of player.t() is read now and handed to the task together with
                    // this player and streamInfo. Delay trace: retryCount 1, 2 and 3 give 1000,
                    // 2000 and 4000 ms; from 4 on the shift stays at 4, so 16 * 500 = 8000 ms.
                    long position = player.t();
                    // Exponential backoff from 1 s, capped at 8 s.
                    controller.handler.postDelayed(new PlayerRetryTask(controller, player, streamInfo, position),
                            Math.min(8000L, (1 << Math.min(controller.retryCount, 4)) * 500L));
                }
            }
        }
    }

    /**
     * Maps a format's MIME type to a short codec label. Both DTS types fall through to "DTS". A
     * null or unlisted type gives null, which the label builder then filters out.
     */
    public static String codecName(P.r_2 format) {
        String mimeType = format.n;
        if (mimeType != null) {
            switch (mimeType) {
                case "audio/eac3-joc":
                    return "E-AC3";
                case "audio/vnd.dts":
                    break;
                case "audio/mp4a-latm":
                    return "AAC";
                case "audio/ac3":
                    return "AC3";
                case "audio/eac3":
                    return "E-AC3";
                case "audio/mpeg":
                    return "MP3";
                case "audio/vnd.dts.hd":
                    break;
                default:
                    return null;
            }
            return "DTS";
        }
        return null;
    }

    /** Returns (group, track index) pairs of the supported tracks of the given type. */
    public static ArrayList supportedTracks(h0_2 tracks, int type) {
        ArrayList list = new ArrayList<>();
        // Walks every group and collects indices within each group. Only indices for which group.d
        // returns true are kept, so the list can be shorter than the group.
        UnmodifiableListIterator iterator = tracks.a.listIterator(0);
        while (iterator.hasNext()) {
            g0_2 group = (g0_2) iterator.next();
            if (group.b.c == type) {
                for (int trackIndex = 0; trackIndex < group.a; trackIndex++) {
                    if (group.d(trackIndex)) {
                        list.add(new kotlin.Pair(group, Integer.valueOf(trackIndex)));
                    }
                }
            }
        }
        return list;
    }

    /** Builds a progressive media source over the local timeshift stream starting at the given position. */
    public final U_2 createTimeshiftSource(long position) {
        TimeshiftSourceFactory timeshiftSourceFactory = new TimeshiftSourceFactory(this, position);
        q0.l_2 extractorsFactory = new q0.l_2();
        F.d_2 extractorFactory = new F.d_2(18, extractorsFactory);
        Object drmLock = new Object();
        i0.m_2 loadErrorPolicy = new i0.m_2(4);
        // The position is part of the URI, so every seek gets a distinct media item; for example,
        // 90000 yields "live/90000".
        Uri uri = Uri.parse("neatv-timeshift://live/" + position);
        P.u_2 clippingBuilder = new P.u_2();
        x_2 drmBuilder = new x_2();
        List emptyList = Collections.emptyList();
        ImmutableList subtitles = ImmutableList.of();
        z_2 liveBuilder = new z_2();
        C_2 requestMetadata = C_2.a;
        S.a_2.j(drmBuilder.e == null || drmBuilder.d != null);
        B_2 localConfiguration;
        if (uri != null) {
            localConfiguration = new B_2(uri, null, drmBuilder.d != null ? new y_2(drmBuilder) : null, emptyList,
                    null, subtitles, null, -9223372036854775807L);
        } else {
            localConfiguration = null;
        }
        w_2 clipping = new w_2(clippingBuilder);
        A_2 liveConfiguration = new A_2(liveBuilder);
        P.I_2 metadata = P.I_2.H;
        F_2 mediaItem = new F_2("", clipping, localConfiguration, liveConfiguration, metadata, requestMetadata);
        Objects.requireNonNull(localConfiguration);
        Objects.requireNonNull(mediaItem.b);
        y_2 drmConfiguration = mediaItem.b.c;
        b0.p_2 drmSessionManager;
        if (drmConfiguration == null) {
            drmSessionManager = b0.p_2.c;
        } else {
            synchronized (drmLock) {
                if (!drmConfiguration.equals(null)) {
                    drmSessionManager = B.o_2.E(drmConfiguration);
                } else {
                    drmSessionManager = null;
                }
                Objects.requireNonNull(drmSessionManager);
            }
        }
        return new U_2(mediaItem, timeshiftSourceFactory, extractorFactory, drmSessionManager, loadErrorPolicy,
                1048576);
    }

    public final void setState(String newState) {
        // Repeated states are dropped, so two "playing" reports in a row emit only one event.
        if (!newState.equals(this.state)) {
            this.state = newState;
            this.eventSink.invoke("state", newState);
        }
    }

    /**
     * The recorder thread is stopped first: it is flagged, interrupted and woken on its lock so a
     * waiting thread sees the flag. After that its output is closed and its directory deleted.
     */
    public final void release() {
        TimeshiftBuffer buffer = this.recorder;
        if (buffer != null) {
            buffer.finished = true;
            Thread thread = buffer.writerThread;
            if (thread != null) {
                thread.interrupt();
            }
            synchronized (buffer.lock) {
                buffer.lock.notifyAll();
            }
            try {
                FileOutputStream output = buffer.outputStream;
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                // The buffer is discarded below, so a failed close does not matter.
            }
            kotlin.io.FilesKt.deleteRecursively(buffer.directory);
        }
        this.recorder = null;
        H_2 currentPlayer = this.player;
        if (currentPlayer != null) {
            currentPlayer.J(listener);
            currentPlayer.I();
        }
        // With player and streamInfo now null, later seekTo calls return at once and
        // scheduleReconnect does nothing.
        this.player = null;
        playerView.setPlayer(null);
        streamInfo = null;
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new ActivityAction(mainActivity, 3));
    }

    public final void seekTo(long seekTimeMs) {
        H_2 player = this.player;
        if (player == null) {
            return;
        }
        // This value is read before the source is replaced and passed back through O afterwards,
        // so it carries over the seek.
        boolean playWhenReady = player.z();
        // Stored before the new source is built from the same position.
        this.seekTimeMs = seekTimeMs;
        U_2 mediaSource = createTimeshiftSource(seekTimeMs);
        player.X();
        List list = Collections.singletonList(mediaSource);
        player.X();
        player.X();
        player.M(list, -1, -9223372036854775807L, true);
        player.H();
        player.O(playWhenReady);
    }

    public final void setVisible(boolean visible) {
        // GONE also removes the view from layout, unlike INVISIBLE.
        this.playerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
