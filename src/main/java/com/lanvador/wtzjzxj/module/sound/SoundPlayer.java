/*
 * Static holder for the app's audio: a looping MediaPlayer for background music and a SoundPool
 * for short effects, each gated by its own enabled flag. init must run before any other method,
 * because every player call dereferences the static fields it fills. Turning music off stops the
 * player. Turning it back on rebuilds the player through restartMusic, because a stopped
 * MediaPlayer cannot start again until it is prepared.
 */
package com.lanvador.wtzjzxj.module.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.lanvador.wtzjzxj.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 音效播放核心类
 */

public class SoundPlayer {
    private static Context context;
    private static MediaPlayer mediaPlayer;
    private static SoundPool soundPool;
    private static Map<Integer, Integer> soundIds;


    private static boolean musicEnabled = true;
    private static boolean soundEnabled = true;

    /**
     * With a single entry, the random pick in initMediaPlayer is always index 0.
     */
    private static final int[] musicResIds = new int[]{R.raw.takepictrue};

    //初始化音频池 Media player
    public static void init(Context context) {
        SoundPlayer.context = context;
        initMediaPlayer();
        initSoundPool();
    }

    private static void initSoundPool() {
        // Allows up to 10 simultaneous streams on the music stream. The loaded sample is stored
        // under key 1, which playDefaultSound uses.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundIds = new HashMap<>();
        soundIds.put(1, soundPool.load(context, R.raw.takepictrue, 1));
    }

    private static void initMediaPlayer() {
        int random = new Random().nextInt(musicResIds.length);
        mediaPlayer = MediaPlayer.create(context, musicResIds[random]);
        mediaPlayer.setLooping(true);
    }

    public static void playSound(int key) {
        if (soundEnabled) {
            // Keys missing from the map are ignored. play uses full left and right volume,
            // priority 1, no loop and normal rate.
            Integer soundId = soundIds.get(key);
            if (soundId != null) {
                soundPool.play(soundId, 1, 1, 1, 0, 1.0f);
            }
        }
    }

    public static void pauseMusic() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static void startMusic() {
        if (musicEnabled) {
            mediaPlayer.start();
        }
    }

    public static void restartMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        initMediaPlayer();
        startMusic();
    }

    public static boolean isMusicEnabled() {
        return musicEnabled;
    }

    public static void setMusicEnabled(boolean musicEnabled) {
        SoundPlayer.musicEnabled = musicEnabled;
        if (musicEnabled) {
            restartMusic();
        } else {
            mediaPlayer.stop();
        }
    }

    public static boolean isSoundEnabled() {
        return soundEnabled;
    }

    public static void setSoundEnabled(boolean soundEnabled) {
        SoundPlayer.soundEnabled = soundEnabled;
    }

    public static void playDefaultSound() {
        playSound(1);
    }

}
