package com.lanvador.wtzjzxj.module.sound;

import android.media.*;

import com.lanvador.wtzjzxj.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE;
import static org.robolectric.Shadows.shadowOf;

public class SoundPlayerTest extends AppTestBase {

    @Test
    public void playsShutterAndTurnsMusicOnOffAndRestarts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LinkedList<MediaPlayer> players = new LinkedList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SoundPlayer.init(RuntimeEnvironment.getApplication());
        SoundPlayer.playDefaultSound();
        assertTrue(shadowOf(ReflectionHelpers.<SoundPool>getStaticField(SoundPlayer.class, "soundPool")).wasResourcePlayed(R.raw.takepictrue));
        shadowOf(players.getLast()).setInvalidStateBehavior(EMULATE);
        SoundPlayer.startMusic();
        assertTrue(players.getLast().isPlaying());
        SoundPlayer.setMusicEnabled(false);
        SoundPlayer.startMusic();
        assertFalse(players.getLast().isPlaying());
        SoundPlayer.setMusicEnabled(true);
        assertTrue(players.getLast().isPlaying());
    }
}
