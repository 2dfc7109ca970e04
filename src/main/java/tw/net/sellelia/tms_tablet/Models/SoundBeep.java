/*
 * Plays one of seven audio clips at a time. load_sound creates a MediaPlayer for each raw sound
 * resource, play_sound pauses whatever else is playing and starts the requested clip, stop_all
 * pauses the five looping clips, and release frees every player. Since release leaves every field
 * null, load_sound must run before play_sound or stop_all, and again after any release. The long
 * beep and the four short beeps loop until paused; ok and nok play once.
 */
package tw.net.sellelia.tms_tablet.Models;

import android.content.Context;
import android.media.MediaPlayer;

import tw.net.sellelia.tms_tablet.R;

public class SoundBeep {

    /**
     * These start as bare players so the first load_sound has something to release; load_sound
     * replaces them with players bound to their sounds.
     */
    private MediaPlayer beep_long_01 = new MediaPlayer();
    private MediaPlayer beep_short_01 = new MediaPlayer();
    private MediaPlayer beep_short_02 = new MediaPlayer();
    private MediaPlayer beep_short_03 = new MediaPlayer();
    private MediaPlayer beep_short_04 = new MediaPlayer();
    private MediaPlayer beep_ok = new MediaPlayer();
    private MediaPlayer beep_nok = new MediaPlayer();

    public void load_sound(Context context) {
        // Frees the previous players first, so repeated calls do not leave earlier players holding
        // resources.
        release();
        //載入音效
        beep_long_01 = MediaPlayer.create(context,R.raw.beep_long_01);
        beep_short_01 = MediaPlayer.create(context,R.raw.beep_short_01);
        beep_short_02 = MediaPlayer.create(context,R.raw.beep_short_02);
        beep_short_03 = MediaPlayer.create(context,R.raw.beep_short_03);
        beep_short_04 = MediaPlayer.create(context,R.raw.beep_short_04);
        beep_ok = MediaPlayer.create(context,R.raw.beep_ok);
        beep_nok = MediaPlayer.create(context,R.raw.beep_nok);

        //循環播放
        beep_long_01.setLooping(true);     //循環
        // Only these five loop. beep_ok and beep_nok keep the default of playing once, and a later
        // start replays them from the beginning.
        beep_short_01.setLooping(true);
        beep_short_02.setLooping(true);
        beep_short_03.setLooping(true);
        beep_short_04.setLooping(true);

    }

    /**
     * An unknown name falls to default and changes nothing, not even pausing. Otherwise every
     * other playing clip is paused first, and the requested one starts only if it is not already
     * playing, so repeated calls for the same sound leave it running without restarting it.
     */
    public void play_sound(String sound) {
        switch (sound) {
            case "beep_long_01":
                //播放beep_long_01音效
                if (beep_long_01.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                // pause keeps the position, so a clip paused here resumes mid-sound the next time
                // it is started instead of from its beginning.
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_long_01.isPlaying()) //音效未播放，將音效播放
                {
                    beep_long_01.start();
                }
                break;

            case "beep_short_01":
                //播放beep_short_01音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_short_01.isPlaying())
                {
                    beep_short_01.start();
                }
                break;

            case "beep_short_02":
                //播放beep_short_02音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_short_02.isPlaying())
                {
                    beep_short_02.start();
                }
                break;

            case "beep_short_03":
                //播放beep_short_03音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_short_03.isPlaying())
                {
                    beep_short_03.start();
                }
                break;

            case "beep_short_04":
                //播放beep_short_04音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_short_04.isPlaying())
                {
                    beep_short_04.start();
                }
                break;

            case "beep_ok":
                //播放beep_ok音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }
                if (beep_nok.isPlaying()){beep_nok.pause();}

                if (!beep_ok.isPlaying())
                {
                    // A finished beep_ok no longer counts as playing, so each call starts it
                    // again.
                    beep_ok.start();
                }
                break;

            case "beep_nok":
                //播放beep_nok音效
                if (beep_long_01.isPlaying()){beep_long_01.pause();}
                if (beep_short_01.isPlaying()){beep_short_01.pause();}
                if (beep_short_02.isPlaying()){beep_short_02.pause();}
                if (beep_short_03.isPlaying()){beep_short_03.pause();}
                if (beep_short_04.isPlaying()){beep_short_04.pause();}
                if (beep_ok.isPlaying()){beep_ok.pause();}
                if (beep_nok.isPlaying())
                {
                    //什麼都不做，音效持續播放
                }

                if (!beep_nok.isPlaying())
                {
                    beep_nok.start();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Covers only the long and short beeps, which loop and keep playing until paused; beep_ok and
     * beep_nok are left to finish on their own.
     */
    public void stop_all() {
        //停止所有音效
        if (beep_long_01.isPlaying()){beep_long_01.pause();}
        if (beep_short_01.isPlaying()){beep_short_01.pause();}
        if (beep_short_02.isPlaying()){beep_short_02.pause();}
        if (beep_short_03.isPlaying()){beep_short_03.pause();}
        if (beep_short_04.isPlaying()){beep_short_04.pause();}
    }

    /**
     * The null checks let release run twice in a row, or before load_sound, without touching a
     * freed player. Afterwards every player must be recreated by load_sound.
     */
    public void release() {
        if (beep_long_01 != null) {beep_long_01.release(); beep_long_01 = null;}
        if (beep_short_01 != null) {beep_short_01.release(); beep_short_01 = null;}
        if (beep_short_02 != null) {beep_short_02.release(); beep_short_02 = null;}
        if (beep_short_03 != null) {beep_short_03.release(); beep_short_03 = null;}
        if (beep_short_04 != null) {beep_short_04.release(); beep_short_04 = null;}
        if (beep_ok != null) {beep_ok.release(); beep_ok = null;}
        if (beep_nok != null) {beep_nok.release(); beep_nok = null;}
    }
}
