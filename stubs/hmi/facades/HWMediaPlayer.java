// Stand-in for the native engine's wave player facade (can't be had): plays a wave file with android.media.MediaPlayer.
package hmi.facades;

import android.media.MediaPlayer;

public class HWMediaPlayer {
    private MediaPlayer player;

    public synchronized void play(String path, boolean mixing) {
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            release();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
