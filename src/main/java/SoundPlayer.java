import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays one of the MIDI tracks /track0.mid .. /track2.mid. No call throws: failures, such as a
 * machine without a sound device, are printed.
 */
public class SoundPlayer {
    private Player player;
    private int track;
    private int volume;

    public void setTrack(int paramInt) {
        this.track = paramInt;
    }

    /**
     * Volume 0..10, applied at once to a playing track as VolumeControl level x10.
     */
    public void setVolume(int paramInt) {
        this.volume = paramInt;
        try {
            if (this.player != null) {
                ((VolumeControl) this.player.getControl("VolumeControl"))
                        .setLevel(this.volume * 10);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Starts the current track from the beginning; -1 loops it for ever.
     */
    public void play(int paramInt) {
        stop();
        try {
            this.player = Manager.createPlayer(getClass().getResourceAsStream(
                    new StringBuffer().append("/track").append(this.track)
                            .append(".mid").toString()), "audio/midi");
            this.player.realize();
            this.player.prefetch();
            this.player.setLoopCount(paramInt);
            setVolume(this.volume);
            this.player.start();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (this.player != null) {
                this.player.close();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        this.player = null;
    }
}
