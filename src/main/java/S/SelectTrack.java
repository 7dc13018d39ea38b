package S;

import player.PlaybackController;

public final class SelectTrack implements Runnable {
    public SelectTrack(PlaybackController controller, String type, int index, int kind) {}

    @Override
    public void run() {}
}
