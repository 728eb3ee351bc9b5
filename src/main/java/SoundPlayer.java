/*
 * Plays one looping MIDI track at a time through a single shared Player. It reuses that player
 * when the same sound id is requested again and replaces it otherwise. Both entry points are
 * synchronized on the class, so starting and stopping cannot interleave. When
 * Resources.musicPlaying is false nothing plays, but lastSoundTime is still updated.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer {


    private static boolean isInitialized = false;
    private static int currentSoundId = -1;

    private static Player player = null;

    public static void skipSound(int soundId) { }

    protected static final synchronized void playSound(int soundId, int offset, int volume) {
        System.out.println("PLAY SOUND " + soundId + "CALLED");
        if (!Resources.musicPlaying) {
            Resources.lastSoundTime = System.currentTimeMillis();
            return;
        }

        Logger.log(1, "trying to play sound " + soundId);
        try {
            // Reuse existing player if same sound
            if (player != null && soundId == currentSoundId) {
                player.start();
            } else {
                // Clean up old player
                if (player != null) {
                    // Stop, deallocate and close are tried separately so a failure in one still
                    // lets the others run.
                    try { player.stop(); } catch (Exception ex) { }
                    try { player.deallocate(); } catch (Exception ex) { }
                    try { player.close(); } catch (Exception ex) { }
                }

                // Create new player
                player = Manager.createPlayer(SoundPlayer.class.getResourceAsStream(Resources.musicFiles[soundId]), "audio/midi");
                if (player != null) {
                    player.realize();
                    // A loop count of 1000 keeps the track repeating through a long session.
                    player.setLoopCount(1000);
                    player.start();
                }
            }
        } catch (Throwable ex) {
            Logger.log(1, "error playing sound " + soundId + ": " + ex);
        }

        Resources.lastSoundTime = System.currentTimeMillis();

    }


    public static synchronized void stopSound() {
        if (player != null) {
            try {
                player.stop();
                player.deallocate();
            } catch (Exception ex) {
                Logger.log(1, "Error stopping sound");
                // player is cleared only when stopping fails, so the next playSound builds a fresh
                // player instead of reusing the failed one.
                player = null;
            }
        }
    }
}
