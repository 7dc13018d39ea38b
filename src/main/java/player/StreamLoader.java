/*
 * Sets up playback for a PlaybackController from a JSON string when kind is 0, or sets its player
 * view's resize mode from a mode name for any other kind. Kind 0 reads url, kind, live, ua,
 * buffer, quality, timeshift, tsMinutes and startAt, then builds a new player and stores it on the
 * controller. A live stream that qualifies for timeshift is recorded to the cache by a
 * TimeshiftBuffer on its own thread and played from that recording. Any other stream is handed
 * over as a media item with an optional start time.
 */
package player;

import P.A_2;
import P.B_2;
import P.C_2;
import P.F_2;
import P.I_2;
import P.w_2;
import P.x_2;
import P.y_2;
import P.z_2;

import W.H_2;

import android.net.Uri;

import app.neatv.tv.MainActivity;

import i0.U_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.common.collect.ImmutableList;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class StreamLoader implements Runnable {
    public final int kind;
    public final PlaybackController owner;
    public final String payload;

    /**
     * payloadOrMode holds JSON text when kind is 0 and a resize mode name for any other kind.
     */
    public StreamLoader(PlaybackController owner, String payloadOrMode, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payloadOrMode;
    }

    @Override
    public final void run() {
        // Every exception, including a JSON parse error or the scheme check below, leaves run()
        // unchanged through sneakyThrow.
        try {
            switch (this.kind) {
                case 0: {
                    PlaybackController owner = this.owner;
                    Intrinsics.checkNotNullParameter(owner, "this$0");
                    String payload = this.payload;
                    Intrinsics.checkNotNullParameter(payload, "$json");
                    JSONObject jsonObject = new JSONObject(payload);

                    // The old playback is released before this JSON becomes streamInfo and
                    // retryCount restarts at 0.
                    owner.release();
                    owner.streamInfo = jsonObject;
                    owner.retryCount = 0;

                    String url = jsonObject.getString("url");
                    Intrinsics.checkNotNull(url);
                    if (!url.regionMatches(true, 0, "http://", 0, 7) && !url.regionMatches(true, 0, "https://", 0, 8)) {
                        throw new IllegalArgumentException("only http/https streams");
                    }
                    String kind = jsonObject.optString("kind");
                    boolean live = jsonObject.optBoolean("live");
                    String ua = jsonObject.optString("ua");
                    // optString gives an empty string for a missing key, so an absent or empty ua
                    // falls back to a fixed default user agent.
                    if (ua.length() == 0) ua = "VLC/3.0.20 LibVLC/3.0.20";

                    L0.e_2 dataSourceFactory = new L0.e_2(1);
                    dataSourceFactory.m = ua;
                    dataSourceFactory.k = true;
                    dataSourceFactory.i = 12000;
                    dataSourceFactory.j = 20000;

                    String buffer = jsonObject.optString("buffer");
                    W.j_2 loadControlBuilder;

                    // buffer chooses among three value sets. small and large are matched exactly,
                    // and anything else, absent included, gets the middle set.
                    if (Intrinsics.areEqual(buffer, "small")) {
                        loadControlBuilder = new W.j_2(0);
                        loadControlBuilder.a(8000, 30000, 1500, 3000);
                    } else if (Intrinsics.areEqual(buffer, "large")) {
                        loadControlBuilder = new W.j_2(0);
                        loadControlBuilder.a(30000, 120000, 3000, 6000);
                    } else {
                        loadControlBuilder = new W.j_2(0);
                        loadControlBuilder.a(15000, 60000, 2500, 5000);
                    }
                    S.a_2.j(!loadControlBuilder.a);
                    loadControlBuilder.a = true;
                    if (loadControlBuilder.f == null) loadControlBuilder.f = new W.j_2(1);

                    W.l_2 loadControl = new W.l_2((W.j_2) loadControlBuilder.f, loadControlBuilder.b,
                            loadControlBuilder.c, loadControlBuilder.d, loadControlBuilder.e);
                    MainActivity activity = owner.activity;
                    W.o_2 renderersFactory = new W.o_2(activity);
                    renderersFactory.c = true;
                    W.t_2 builder = new W.t_2(activity, renderersFactory);
                    S.a_2.j(!builder.v);
                    builder.f = new W.q_2(0, loadControl);

                    i0.q_2 mediaSourceFactory = new i0.q_2(dataSourceFactory, new q0.l_2());
                    S.a_2.j(!builder.v);
                    builder.d = new W.q_2(1, mediaSourceFactory);
                    S.a_2.j(!builder.v);
                    builder.v = true;
                    H_2 player = new H_2(builder);

                    // Only the exact string max enables the extra parameters; any other value
                    // leaves them untouched.
                    boolean quality = Intrinsics.areEqual(jsonObject.optString("quality"), "max");
                    if (quality) {
                        l0.i_2 maxQuality = new l0.i_2(player.C());
                        maxQuality.z = true;
                        player.Q(new l0.j_2(maxQuality));
                    }
                    // This set is built from player.C() read after the optional max call.
                    l0.i_2 parameters = new l0.i_2(player.C());
                    parameters.h(3, true);
                    player.Q(parameters.d());

                    PlayerEventListener eventListener = owner.listener;
                    // The listener is added before the player is attached to the view and stored
                    // on the controller.
                    player.l.a(eventListener);

                    owner.playerView.setPlayer(player);
                    owner.player = player;

                    // Timeshift needs live and timeshift both true, plus kind ts or a
                    // case-sensitive .ts anywhere in the URL. So .ts in a query string counts, but
                    // .TS does not.
                    if (live && jsonObject.optBoolean("timeshift")
                            && (Intrinsics.areEqual(kind, "ts") || kotlin.text.StringsKt.indexOf(url, ".ts", 0, false) >= 0)) {
                        // tsMinutes defaults to 60 and becomes a byte budget at 1,500,000 bytes
                        // per second: 60 gives 60 * 60 * 1500000 = 5,400,000,000 bytes.
                        long minutes = jsonObject.optLong("tsMinutes", 60L);
                        TimeshiftBuffer timeshiftBuffer = new TimeshiftBuffer(activity, url, ua, minutes * 60 * 1500000L);
                        Thread thread = new Thread(timeshiftBuffer, "neatv-timeshift");
                        thread.setDaemon(true);
                        thread.start();
                        // writerThread is assigned only after the daemon thread has started.
                        timeshiftBuffer.writerThread = thread;
                        owner.recorder = timeshiftBuffer;
                        // seekTimeMs is reset to 0 to match the source created with 0.
                        owner.seekTimeMs = 0L;
                        U_2 timeshiftSource = owner.createTimeshiftSource(0L);
                        player.X();

                        List sources = Collections.singletonList(timeshiftSource);
                        player.X();
                        player.X();
                        // The recorded stream goes in as one prebuilt source, whereas the branch
                        // below builds a media item from the URL.
                        player.M(sources, -1, -9223372036854775807L, true);
                    } else {
                        P.u_2 clippingBuilder = new P.u_2();
                        x_2 drmBuilder = new x_2();
                        List streamKeys = Collections.emptyList();
                        ImmutableList subtitles = ImmutableList.of();
                        z_2 liveBuilder = new z_2();
                        C_2 requestMetadata = C_2.a;
                        Uri uri = Uri.parse(url);
                        // Only kinds hls and dash set an explicit MIME type; any other kind leaves
                        // it null.
                        String mimeType = Intrinsics.areEqual(kind, "hls") ? "application/x-mpegURL"
                                : Intrinsics.areEqual(kind, "dash") ? "application/dash+xml" : null;
                        S.a_2.j(drmBuilder.e == null || drmBuilder.d != null);
                        B_2 localConfiguration = null;

                        if (uri != null) {
                            localConfiguration = new B_2(
                                    uri,
                                    mimeType,
                                    drmBuilder.d != null ? new y_2(drmBuilder) : null,
                                    streamKeys,
                                    null,
                                    subtitles,
                                    null,
                                    -9223372036854775807L
                            );
                        }
                        F_2 mediaItem = new F_2(
                                "",
                                new w_2(clippingBuilder),
                                localConfiguration,
                                new A_2(liveBuilder),
                                I_2.H,
                                requestMetadata
                        );

                        // startAt is read as seconds and passed on as milliseconds, so 90.5 gives
                        // 90500; when absent it is 0.
                        long startAt = (long) (jsonObject.optDouble("startAt", 0.0) * 1000);
                        ImmutableList items = ImmutableList.of(mediaItem);
                        player.X();

                        ArrayList mediaSources = new ArrayList();
                        for (int j = 0; j < items.size(); j++) {
                            F_2 source = (F_2) items.get(j);
                            mediaSources.add(player.q.d(source));
                        }

                        player.X();
                        player.M(mediaSources, 0, startAt, false);
                    }

                    player.H();
                    player.O(true);
                    // The view is shown and the state set to loading only after setup succeeds, so
                    // an exception above leaves both as they were.
                    owner.setVisible(true);
                    owner.setState("loading");
                    return;
                }
                default: {
                    PlaybackController owner2 = this.owner;
                    Intrinsics.checkNotNullParameter(owner2, "this$0");
                    String mode = this.payload;
                    Intrinsics.checkNotNullParameter(mode, "$mode");
                    // 3 = fill, 4 = zoom, 0 = keep aspect ratio
                    int resizeMode = mode.equals("fill") ? 3 : mode.equals("zoom") ? 4 : 0;
                    owner2.playerView.setResizeMode(resizeMode);
                    return;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to an inferred type lets a checked Throwable escape run(), which can
     * declare none. The RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
