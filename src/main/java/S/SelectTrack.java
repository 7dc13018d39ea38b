/*
 * Applies one track choice to the player as a Runnable. It maps the type name to a number, looks
 * up the player's supported tracks of that type, and builds new parameters from the player's
 * current ones. It then either overrides the choice with the picked track or clears it, and hands
 * the result back to the player in one call.
 */
package S;

import W.H_2;

import java.util.List;

import player.PlaybackController;

/**
 * Selects the track with the given id of playerTracks() for a track type ("audio", "video" or "text").
 * Any other id clears that type's choice, and for text turns text off again.
 */
public final class SelectTrack implements Runnable {
    public final PlaybackController controller;
    public final String type;
    public final int index;
    public final int kind;

    public SelectTrack(PlaybackController controller, String type, int index, int kind) {
        this.controller = controller;
        this.type = type;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        H_2 player = controller.player;
        if (player == null) {
            return;
        }
        // An unknown type name maps to 0 and returns without touching the player.
        int trackType = type.equals("audio") ? 1 : type.equals("video") ? 2 : type.equals("text") ? 3 : 0;
        if (trackType == 0) {
            return;
        }
        // The list holds pairs of a group and a track number within it. The index counts positions
        // in this filtered list.
        List tracks = PlaybackController.supportedTracks(player.currentTracks(), trackType);
        l0.i_2 parameters = new l0.i_2(player.C());
        // With 2 tracks, index 1 picks the second pair, while index 2 or -1 takes the clearing
        // branch.
        if (index >= 0 && index < tracks.size()) {
            kotlin.Pair track = (kotlin.Pair) tracks.get(index);
            parameters.setOverride(((P.g0_2) track.getFirst()).b, ((Number) track.getSecond()).intValue());
            parameters.h(trackType, false);
        } else {
            parameters.clearOverride(trackType);
            // Only text is switched off again on a clear. For audio and video only the override is
            // removed.
            if (trackType == 3) {
                parameters.h(3, true);
            }
        }
        player.Q(parameters.d());
    }
}
