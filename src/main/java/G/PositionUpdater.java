package G;

import player.PlaybackController;

public final class PositionUpdater implements Runnable {
    public PositionUpdater(int kind, PlaybackController controller) {}

    @Override
    public void run() {}
}
