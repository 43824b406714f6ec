/*
 * Plays the game's sound effects. Short clips go through one SoundPool that is loaded at
 * construction, while two MediaPlayers hold the gamble track and the win jingle. Every play method
 * does nothing while mute is true, and mute starts true, so callers must clear it before anything
 * is heard. Pool clips also wait until the pool has reported a completed load. When the win jingle
 * finishes, both players are rebuilt and the gamble track restarts; stopGambleSound also rebuilds
 * both players, so the fields always point at players ready to start.
 */
package com.lanvelia.fruitpokerClassic;

import android.app.Activity;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

public class Sound {
    /**
     * Starts true, so every sound stays silent until a caller sets it to false.
     */
    public boolean mute=true;
    /**
     * At most five pool clips can sound at the same time.
     */
    private static final int MAX_STREAMS = 5;
    private static final int streamType = AudioManager.STREAM_MUSIC;
    private SoundPool soundPool;
    private int soundIdDeal;
    private int soundIdHold;
    private int soundIdUnHold;
    private int soundIdCherryCount;
    private int soundIdCollect;
    private int soundIdBet;
    private int soundIdFour;
    private int soundIdCherryBonus;
    private int soundIdAllFours;
    /**
     * Playback gain from 0 to 1, fixed at construction from the music stream's level; later
     * changes to the system volume do not alter it.
     */
    private float volume;
    /**
     * Written by the pool's load listener and read by every pool play method as its gate.
     */
    private boolean loaded;
    private AudioManager audioManager;
    Activity activity;


    MediaPlayer gamblePlayer;
    MediaPlayer winPlayer;
    MediaPlayer betPlayer;
    MediaPlayer collectPlayer;
    public Sound(Activity activity) {
        this.activity=activity;

        gamblePlayer=MediaPlayer.create(this.activity, R.raw.gamble);
        try {
            gamblePlayer.prepare();
        }catch(Exception e){}
        winPlayer=MediaPlayer.create(this.activity, R.raw.gamble_win);
        try {
            winPlayer.prepare();
        }catch(Exception e){}
        audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        // For example, index 6 of a maximum of 15 gives a volume of 0.4.
        float currentVolumeIndex = audioManager.getStreamVolume(streamType);
        float maxVolumeIndex = audioManager.getStreamMaxVolume(streamType);
        this.volume = currentVolumeIndex / maxVolumeIndex;
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.activity.setVolumeControlStream(streamType);
        // API 21 and above build the pool from audio attributes; older versions use the
        // constructor that takes the music stream directly.
        if (Build.VERSION.SDK_INT >= 21 ) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setAudioAttributes(audioAttrib).setMaxStreams(MAX_STREAMS);
            this.soundPool = builder.build();
        }
        else {
            this.soundPool= new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
        }

        // The flag becomes true when the first sample finishes loading, whatever its status, so
        // each play method gates on that single event.
        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        // Each load returns the sample ID that play later takes; every clip gets priority 1.
        this.soundIdDeal = this.soundPool.load(this.activity, R.raw.deal2, 1);
        this.soundIdHold= this.soundPool.load(this.activity, R.raw.hold, 1);
        this.soundIdUnHold = this.soundPool.load(this.activity, R.raw.unhold, 1);
        this.soundIdCherryCount = this.soundPool.load(this.activity, R.raw.count, 1);
        this.soundIdCollect = this.soundPool.load(this.activity, R.raw.collect, 1);
        this.soundIdBet = this.soundPool.load(this.activity, R.raw.bet, 1);
        this.soundIdFour = this.soundPool.load(this.activity, R.raw.four, 1);
        this.soundIdCherryBonus = this.soundPool.load(this.activity, R.raw.cherrybonus, 1);
        this.soundIdAllFours = this.soundPool.load(this.activity, R.raw.fruitbonus, 1);
    }


    public void playAllFoursSound() {
        if (this.loaded && !mute) {
            // Arguments are equal left and right volume, priority 1, no looping (0) and normal
            // rate 1.0.
            soundPool.play(soundIdAllFours, volume, volume, 1, 0, 1f);
       }
    }

    public void playFourSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdFour, volume, volume, 1, 0, 1f);
        }
    }


    public void playBetSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdBet, volume, volume, 1, 0, 1f);
        }
    }


    public void playDealSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdDeal, volume, volume, 1, 0, 1f);
        }
    }

    public void playUnHoldSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdUnHold, volume, volume, 1, 0, 1f);
        }
    }

    public void playHoldSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdHold, volume, volume, 1, 0, 1f);
        }
    }


    public void playCherryBonusSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdCherryBonus, volume, volume, 1, 0, 1f);
        }
    }

    public void playCherryCountSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdCherryCount, volume, volume, 1, 0, 1f);
        }
    }

    public void playCollectSound() {
        if (this.loaded && !mute) {
            soundPool.play(soundIdCollect, volume, volume, 1, 0, 1f);
        }
    }



    /**
     * Starts the win jingle after setting a fresh completion listener on the current win player.
     */
    public void playWinSound(){
        if(winPlayer!=null && !mute) {
            // On completion, the win player is replaced by a new one for the next win, and the
            // gamble player is rebuilt and started, so the gamble track resumes after the jingle.
            winPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    Log.i("SOUND", "onComplete hit");
                    winPlayer.stop();
                    winPlayer.release();
                    winPlayer = null;
                    winPlayer = MediaPlayer.create(activity, R.raw.gamble_win);
                    try {
                        winPlayer.prepare();
                    } catch (Exception e) {
                    }
                    if(gamblePlayer!=null){
                        gamblePlayer.stop();
                        gamblePlayer.release();
                        gamblePlayer=null;
                    }
                    gamblePlayer = MediaPlayer.create(activity, R.raw.gamble);
                    try {
                        gamblePlayer.prepare();
                    } catch (Exception e) {
                    }
                    gamblePlayer.start();
                }
            });
            winPlayer.start();
        }
    }

    public void playGambleSound(){
        // Does not start the gamble track while the jingle plays; in that case the jingle's
        // completion listener starts it instead.
        if(gamblePlayer!=null && !(winPlayer!=null && winPlayer.isPlaying()) && !mute){
            gamblePlayer.start();
        }
    }
    /**
     * A stopped MediaPlayer cannot simply be started again, so each player is released and
     * replaced with a freshly created one.
     */
    public void stopGambleSound() {
        // When mute is true, both players are left as they are.
        if(winPlayer!=null && winPlayer.isPlaying() && !mute){
            winPlayer.stop();
            winPlayer.release();
            winPlayer=null;
            winPlayer=MediaPlayer.create(activity, R.raw.gamble_win);
            try {
                winPlayer.prepare();
            }catch(Exception e){}
        }
        if(gamblePlayer!=null && !mute){
            gamblePlayer.stop();
            gamblePlayer.release();
            gamblePlayer=null;
            gamblePlayer=MediaPlayer.create(activity, R.raw.gamble);
            try {
                gamblePlayer.prepare();
            }catch(Exception e){}
        }
    }

    /**
     * Frees the sound pool and both players; MainActivity calls this when it is destroyed.
     */
    public void release() {
        // Call this only at the end of use; the fields are not reset afterwards, so later calls
        // would reach freed objects.
        soundPool.release();
        if (gamblePlayer != null) {
            gamblePlayer.release();
        }
        if (winPlayer != null) {
            winPlayer.release();
        }
    }
}
