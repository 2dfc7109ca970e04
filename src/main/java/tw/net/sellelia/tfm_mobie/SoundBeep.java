/*
 * Plays one of seven raw-resource beeps at a time, each through its own MediaPlayer. load_sound
 * must run first: it releases any earlier players, creates new ones from resources and sets the
 * five tone players to loop, while beep_ok and beep_nok play once. play_sound pauses every other
 * player before starting the requested one. stop_all pauses only the looping tones, and release
 * frees all seven and leaves the fields null until load_sound runs again.
 */
package tw.net.sellelia.tfm_mobie;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundBeep{

    /**
     * Fields start as bare, non-null players with no source; load_sound releases these and
     * replaces them with resource-backed players.
     */
    private MediaPlayer beep_long_01 = new MediaPlayer();
    private MediaPlayer beep_short_01 = new MediaPlayer();
    private MediaPlayer beep_short_02 = new MediaPlayer();
    private MediaPlayer beep_short_03 = new MediaPlayer();
    private MediaPlayer beep_short_04 = new MediaPlayer();
    private MediaPlayer beep_ok = new MediaPlayer();
    private MediaPlayer beep_nok = new MediaPlayer();


    /**
     * Calling release() first frees the players from any previous load, so calling load_sound
     * again, for example with a new Context, does not leave the old native players behind.
     */
    public void load_sound(Context context){
        release();
        // MediaPlayer.create returns a player already prepared from the raw resource, so
        // play_sound can call start() without a separate prepare step.
        this.beep_long_01 = MediaPlayer.create(context, R.raw.beep_long_01);
        this.beep_short_01 = MediaPlayer.create(context, R.raw.beep_short_01);
        this.beep_short_02 = MediaPlayer.create(context, R.raw.beep_short_02);
        this.beep_short_03 = MediaPlayer.create(context, R.raw.beep_short_03);
        this.beep_short_04 = MediaPlayer.create(context, R.raw.beep_short_04);
        this.beep_ok = MediaPlayer.create(context, R.raw.beep_ok);
        this.beep_nok = MediaPlayer.create(context, R.raw.beep_nok);

        // Only the five tone players loop; they keep sounding until play_sound switches to another
        // sound or stop_all pauses them, while beep_ok and beep_nok stop by themselves at the end
        // of the clip.
        this.beep_long_01.setLooping(true);
        this.beep_short_01.setLooping(true);
        this.beep_short_02.setLooping(true);
        this.beep_short_03.setLooping(true);
        this.beep_short_04.setLooping(true);
    }

    /**
     * SoundID must be one of the seven field names spelled exactly; any other string matches no
     * case and changes nothing, and null throws NullPointerException from the string switch. Every
     * case follows one pattern: pause each other player that is playing, then start the requested
     * one only if it is idle.
     */
    public void play_sound(String SoundID){
        switch (SoundID){
            case "beep_long_01":{
                if(beep_long_01.isPlaying()){

                }
                if(beep_short_01.isPlaying()){
                    // pause() keeps the playback position, so a tone paused here resumes mid-clip,
                    // not from its beginning, the next time it is started.
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                // Starting only when idle means repeated calls with the same ID leave a running
                // tone untouched instead of restarting it.
                if(beep_long_01.isPlaying()==false){
                    beep_long_01.start();
                }
                break;
            }

            case "beep_short_01" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){

                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                // For a looping player, start() after an earlier pause continues the loop from the
                // paused position.
                if(beep_short_01.isPlaying()==false){
                    beep_short_01.start();
                }
                break;
            }

            case "beep_short_02" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){

                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                if(beep_short_02.isPlaying()==false){
                    beep_short_02.start();
                }
                break;
            }

            case "beep_short_03" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){

                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                if(beep_short_03.isPlaying()==false){
                    beep_short_03.start();
                }
                break;
            }

            case "beep_short_04" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){

                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                if(beep_short_04.isPlaying()==false){
                    beep_short_04.start();
                }
                break;
            }


            // This case also pauses the looping tones, so the single pass of beep_ok is heard
            // without a tone under it.
            case "beep_ok" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){

                }
                if(beep_nok.isPlaying()){
                    beep_nok.pause();
                }
                // beep_ok does not loop, so once its clip has ended isPlaying() is false and
                // start() plays it again from the beginning; while it is still sounding a repeated
                // request is ignored.
                if(beep_ok.isPlaying()==false){
                    beep_ok.start();
                }
                break;
            }

            // This case pauses beep_ok too, so a pass sound still playing is cut off when beep_nok
            // is requested, and the reverse holds in the beep_ok case.
            case "beep_nok" :{
                if(beep_long_01.isPlaying()){
                    beep_long_01.pause();
                }
                if(beep_short_01.isPlaying()){
                    beep_short_01.pause();
                }
                if(beep_short_02.isPlaying()){
                    beep_short_02.pause();
                }
                if(beep_short_03.isPlaying()){
                    beep_short_03.pause();
                }
                if(beep_short_04.isPlaying()){
                    beep_short_04.pause();
                }
                if(beep_ok.isPlaying()){
                    beep_ok.pause();
                }
                if(beep_nok.isPlaying()){

                }
                if(beep_nok.isPlaying()==false){
                    beep_nok.start();
                }
                break;
            }
        }
    }


    /**
     * Pauses only the five looping tones; beep_ok and beep_nok are left to finish their single
     * pass.
     */
    public void stop_all(){
        if(beep_long_01.isPlaying()){
            beep_long_01.pause();
        }
        if(beep_short_01.isPlaying()){
            beep_short_01.pause();
        }
        if(beep_short_02.isPlaying()){
            beep_short_02.pause();
        }
        if(beep_short_03.isPlaying()){
            beep_short_03.pause();
        }
        if(beep_short_04.isPlaying()){
            beep_short_04.pause();
        }
    }

    /**
     * Each player is released to free its native resources and then set to null, so a second call
     * skips it; play_sound and stop_all need load_sound to run again before they are used.
     */
    public void release(){
        if(this.beep_long_01 !=null){
            this.beep_long_01.release();
            this.beep_long_01 = null;
        }
        if(this.beep_short_01 !=null){
            this.beep_short_01.release();
            this.beep_short_01 = null;
        }
        if(this.beep_short_02 !=null){
            this.beep_short_02.release();
            this.beep_short_02 = null;
        }
        if(this.beep_short_03 !=null){
            this.beep_short_03.release();
            this.beep_short_03 = null;
        }
        if(this.beep_short_04 !=null){
            this.beep_short_04.release();
            this.beep_short_04 = null;
        }
        if(this.beep_ok !=null){
            this.beep_ok.release();
            this.beep_ok = null;
        }
        if(this.beep_nok !=null){
            this.beep_nok.release();
            this.beep_nok = null;
        }
    }
}
