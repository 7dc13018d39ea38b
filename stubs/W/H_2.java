// Stand-in for the media player library: the player.

package W;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.common.collect.ImmutableList;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes and draws nothing. H() reads the first source's data on a loader thread: its first bytes make the
 * player ready, the end of a progressive stream ends it, and an HLS master playlist gives the tracks. Every
 * listener call is posted to the main looper.
 */
public final class H_2 extends P.g implements androidx.media3.exoplayer.ExoPlayer {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** Listeners. */
    public final Listeners l = new Listeners();
    /** Media source factory. */
    public final i0.q_2 q;
    /** Current video format. */
    public P.r_2 P_3;
    public final l_2 loadControl;
    private final Handler main = new Handler(Looper.getMainLooper());
    private l0.j_2 parameters = l0.j_2.DEFAULT;
    private boolean playWhenReady;
    private int state = 1;
    private boolean released;
    private List sources;
    /** The position (ms) at the time since (elapsedRealtime). */
    private long position, since;
    /** Raised by each prepare and by release: an older loader stops, and what it posts is dropped. */
    private volatile int generation;
    private Thread loader;
    /** The HLS master playlist read last, its track groups and the widths of its video tracks. */
    private String manifest;
    private List<P.e0_2> groups;
    private List<Integer> widths;
    private P.h0_2 tracks = new P.h0_2(ImmutableList.of());
    /** The data source that the loader reads. */
    private U.h_2 reading;

    public H_2(t_2 builder) {
        this.loadControl = (l_2) builder.f.get();
        this.q = (i0.q_2) builder.d.get();
    }

    public static final class Listeners {
        final List<P.T_2> list = new CopyOnWriteArrayList<>();

        public void a(P.T_2 listener) {
            list.add(listener);
        }
    }

    public boolean z() {
        return playWhenReady;
    }

    public void O(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            fold();
            this.playWhenReady = playWhenReady;
            tell(listener -> listener.H(1, playWhenReady));
        }
    }

    public int A() {
        return state;
    }

    /** The start or seek position plus the time spent ready while playing. */
    public long t() {
        // Here the position is a clock since the last seek, counted only while ready and playing;
        // the library reports where the rendered media is.
        return position + (state == 3 && playWhenReady ? SystemClock.elapsedRealtime() - since : 0);
    }

    /** Sets the media; a start position of C.TIME_UNSET starts at 0. */
    public void M(List sources, int startIndex, long startMs, boolean reset) {
        // startIndex and reset are ignored here; the library starts at startIndex, and for
        // C.TIME_UNSET at the item's default position, such as near a live stream's edge, not at
        // 0.
        this.sources = sources;
        h(0, startMs == Long.MIN_VALUE + 1 ? 0 : startMs);
    }

    /** Prepares: buffering, then a loader thread reads the first source. */
    public void H() {
        stopLoader();
        int current = generation;
        // Only the first source's bytes are read, and nothing is extracted or decoded, unlike the
        // library, which renders the media.
        i0.U_2 source = (i0.U_2) sources.get(0);
        U.h_2 data = source.dataSourceFactory.m();
        reading = data;
        setState(2);
        loader = new Thread(() -> load(current, source.mediaItem.b, data), "player-loader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Releases: the loader stops, and listeners are told nothing more. */
    public void I() {
        released = true;
        stopLoader();
    }

    public void J(P.T_2 listener) {
        l.list.remove(listener);
    }

    /** The player is used on the main looper only. */
    public void X() {
        S.a_2.j(Looper.myLooper() == Looper.getMainLooper());
    }

    /** The current tracks. */
    public P.h0_2 currentTracks() {
        return tracks;
    }

    public l0.j_2 C() {
        return parameters;
    }

    public void Q(l0.j_2 parameters) {
        this.parameters = parameters;
        if (groups != null) {
            select();
        }
    }

    @Override
    public void h(int command, long ms) {
        // A seek here only resets position and clock: nothing reloads and no position
        // discontinuity is told, both of which a seek in the library brings.
        position = ms;
        since = SystemClock.elapsedRealtime();
    }

    private void fold() {
        position = t();
        since = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (state != this.state) {
            fold();
            this.state = state;
            tell(listener -> listener.c(state));
        }
    }

    private void tell(Consumer<P.T_2> call) {
        main.post(() -> {
            if (!released) {
                for (P.T_2 listener : l.list) {
                    call.accept(listener);
                }
            }
        });
    }

    /** Runs what a loader found on the main looper, unless a newer prepare or the release came since. */
    private void post(int loaderGeneration, Runnable action) {
        main.post(() -> {
            if (loaderGeneration == generation) {
                action.run();
            }
        });
    }

    /** Stops the loader without waiting for it: closing its data source ends a read that waits for the network. */
    private void stopLoader() {
        generation++;
        if (loader != null) {
            loader.interrupt();
            close(reading);
            loader = null;
        }
    }

    private static void close(U.h_2 data) {
        try {
            if (data != null) {
                data.close();
            }
        } catch (IOException | RuntimeException e) {
            // Nothing more is read from it.
        }
    }

    /** Opens the source's data source and reads it to its end or until the loader is stopped. */
    private void load(int current, P.B_2 item, U.h_2 data) {
        boolean hls = "application/x-mpegURL".equals(item.b);
        try {
            data.f(new U.l_2(item.a, 0));
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            boolean ready = false;
            int read;
            while (current == generation && (read = data.s(buffer, 0, buffer.length)) != -1) {
                if (read > 0 && !ready) {
                    ready = true;
                    // Ready as soon as any byte arrives, not when the library's renderers would
                    // have enough to play.
                    post(current, () -> setState(3));
                }
                if (hls) {
                    text.write(buffer, 0, read);
                }
            }
            if (hls) {
                String playlist = text.toString(StandardCharsets.UTF_8);
                List<Integer> videoWidths = new ArrayList<>();
                List<P.e0_2> parsed = parse(playlist, videoWidths);
                post(current, () -> {
                    // The same playlist read again keeps its groups, so that track overrides still apply.
                    if (!playlist.equals(manifest)) {
                        manifest = playlist;
                        groups = parsed;
                        widths = videoWidths;
                    }
                    select();
                });
            } else if (item.b == null) {
                // A progressive stream ends here when its download ends, not when playback reaches
                // its end as in the library.
                post(current, () -> setState(4));
            }
        } catch (IOException | RuntimeException e) {
            post(current, () -> {
                P.O_2 error = new P.O_2(e);
                tell(listener -> listener.e(error));
                setState(1);
            });
        } finally {
            close(data);
        }
    }

    /** Reads an HLS master playlist into one group per track type, video, audio and text, with the video widths. */
    private static List<P.e0_2> parse(String playlist, List<Integer> widths) {
        List<P.r_2> video = new ArrayList<>(), audio = new ArrayList<>(), text = new ArrayList<>();
        // The audio renditions' GROUP-IDs, and the CODECS of the first variant that names each group.
        List<String> audioGroups = new ArrayList<>();
        Map<String, String> groupCodecs = new HashMap<>();
        for (String line : playlist.split("\\r?\\n")) {
            boolean stream = line.startsWith("#EXT-X-STREAM-INF:");
            if (!stream && !line.startsWith("#EXT-X-MEDIA:")) {
                continue;
            }
            Map<String, String> attributes = new HashMap<>();
            Matcher matcher = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
            while (matcher.find()) {
                attributes.put(matcher.group(1), matcher.group(2).replace("\"", ""));
            }
            P.r_2 format = new P.r_2();
            String type = attributes.get("TYPE");
            if (stream) {
                format.i = Integer.parseInt(attributes.getOrDefault("BANDWIDTH", "-1"));
                String[] resolution = attributes.getOrDefault("RESOLUTION", "-1x-1").split("x");
                widths.add(Integer.parseInt(resolution[0]));
                format.u = Integer.parseInt(resolution[1]);
                format.v = Float.parseFloat(attributes.getOrDefault("FRAME-RATE", "-1"));
                video.add(format);
                if (attributes.containsKey("AUDIO")) {
                    groupCodecs.putIfAbsent(attributes.get("AUDIO"), attributes.getOrDefault("CODECS", ""));
                }
            } else if ("AUDIO".equals(type) || "SUBTITLES".equals(type)) {
                format.b = attributes.get("NAME");
                format.d = attributes.get("LANGUAGE");
                String channels = attributes.get("CHANNELS");
                if (channels != null) {
                    format.B = Integer.parseInt(channels.split("/")[0]);
                }
                if (type.equals("AUDIO")) {
                    audio.add(format);
                    audioGroups.add(attributes.get("GROUP-ID"));
                } else {
                    text.add(format);
                }
            }
        }
        for (int i = 0; i < audio.size(); i++) {
            String codecs = groupCodecs.getOrDefault(audioGroups.get(i), "");
            audio.get(i).n = Arrays.stream(codecs.split(",")).map(codec -> audioMimeType(codec.trim()))
                    .filter(Objects::nonNull).findFirst().orElse(null);
        }
        List<P.e0_2> groups = new ArrayList<>();
        int[] types = {2, 1, 3};
        List<List<P.r_2>> formats = Arrays.asList(video, audio, text);
        for (int i = 0; i < 3; i++) {
            if (!formats.get(i).isEmpty()) {
                groups.add(new P.e0_2(types[i], formats.get(i).toArray(new P.r_2[0])));
            }
        }
        return groups;
    }

    /** The sample MIME type of an audio codec string of RFC 6381 as HLS uses them, or null for any other. */
    private static String audioMimeType(String codec) {
        switch (codec) {
            case "mp4a.40.2": case "mp4a.40.5": case "mp4a.40.29":
                return "audio/mp4a-latm";
            case "mp4a.40.34": case "mp4a.69": case "mp4a.6B":
                return "audio/mpeg";
            case "ac-3":
                return "audio/ac3";
            case "ec-3":
                return "audio/eac3";
            case "ec+3":
                return "audio/eac3-joc";
            case "dtsc":
                return "audio/vnd.dts";
            case "dtsh": case "dtsl":
                return "audio/vnd.dts.hd";
            default:
                return null;
        }
    }

    /** The index of the track with the highest bitrate, the first of equal ones. */
    private static int highestBitrate(P.e0_2 group) {
        int highest = 0;
        for (int i = 1; i < group.d.length; i++) {
            if (group.d[i].i > group.d[highest].i) {
                highest = i;
            }
        }
        return highest;
    }

    /**
     * Selects by the parameters: none of a disabled type, the override's track of a type that has one, else the
     * video track with the highest bitrate when that is forced, and otherwise the first track of its type. Tells
     * listeners the tracks and, when the video format changes, the video size.
     */
    private void select() {
        ImmutableList.Builder<P.g0_2> tracks = ImmutableList.builder();
        P.r_2 video = null;
        int width = -1;
        for (P.e0_2 group : groups) {
            boolean[] supported = new boolean[group.d.length];
            boolean[] selected = new boolean[group.d.length];
            Arrays.fill(supported, true);
            l0.j_2.TrackOverride override = parameters.overrides.get(group.c);
            if (!parameters.disabledTypes[group.c]) {
                if (override == null) {
                    boolean highest = group.c == 2 && parameters.forceHighestSupportedBitrate;
                    // First track, or the highest bitrate video when forced; the library's
                    // selector scores tracks rather than taking the first.
                    selected[highest ? highestBitrate(group) : 0] = true;
                } else if (override.group == group) {
                    selected[override.trackIndex] = true;
                }
            }
            for (int i = 0; i < selected.length; i++) {
                if (group.c == 2 && selected[i]) {
                    video = group.d[i];
                    width = widths.get(i);
                }
            }
            tracks.add(new P.g0_2(group, supported, selected));
        }
        P.h0_2 current = new P.h0_2(tracks.build());
        this.tracks = current;
        tell(listener -> listener.J(current));
        if (video != P_3) {
            P_3 = video;
            if (video != null) {
                // The size comes from the playlist's RESOLUTION and is told on selection; the
                // library reports the size of decoded frames.
                P.k0_2 size = new P.k0_2(width, video.u);
                tell(listener -> listener.i(size));
            }
        }
    }
}
