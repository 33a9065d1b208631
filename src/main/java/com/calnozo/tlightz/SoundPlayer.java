package com.calnozo.tlightz;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// plays the game's sound effects
class SoundPlayer {
    // sound file types and their mime types
    private final static String[] mimeTypes = {"audio/amr", "audio/x-wav",
                                               "audio/x-nokia-rng"};
    /**
     * Each index pairs with the same index in mimeTypes, so both arrays must stay in the same
     * order.
     */
    private final static String[] fileExtensions = {".amr", ".wav", ".rng"};
    // emitters
    private Player[] players;
    private Player currentPlayer;
    // reference to the parent
    private TLightz game;
    // number of sounds
    private int soundCount;
    // set when the audio API is present / when volume control is available
    boolean soundAvailable, volumeSupported;

    SoundPlayer(TLightz game){
        this.game = game;
        currentPlayer = null;
        soundAvailable = false;
        volumeSupported = false;
        // check if audio API is supported
        try {
            // throws exception if not supported
            Class.forName("javax.microedition.media.Manager");
            // load the sounds
            loadSounds();
            soundAvailable = true;
        } catch (Exception ex) {
            soundCount = 0;
        }
        // Volume control is probed only when at least one sound slot exists; without the audio API
        // soundCount is 0 and volumeSupported stays false.
        if (soundCount > 0) {
            try {
                Class.forName("javax.microedition.media.control.VolumeControl");
                volumeSupported = true;
            } catch (Exception e) {
                // ignore
            }
        }
        // Loading leaves currentPlayer on the last player it created; clearing it means no sound
        // counts as running yet.
        currentPlayer = null;
    }

    private void loadSounds() {
        InputStream source;
        int fileTypes = mimeTypes.length;

        // sound events
        soundCount = soundEvents.length;
        players = new Player[soundCount];
        for (int i = 0; i < soundCount; i++)
        {
            String soundFile = "/sound/" + soundEvents[i];
            players[i] = null;
            // try all sound file extensions
            for (int k = 0; k < fileTypes; k++)
            {
                // Extensions are tried in order; the first file that exists and can be created and
                // prefetched wins, otherwise the slot stays null.
                source = this.getClass().getResourceAsStream(
                                soundFile + fileExtensions[k]);
                if (source == null) {
                    // if does not exist - try the next extension
                    continue;
                }
                try {
                    currentPlayer = Manager.createPlayer(source, mimeTypes[k]);
                    currentPlayer.prefetch();
                    // One loop per start, so each event plays once.
                    currentPlayer.setLoopCount(1);
                    players[i] = currentPlayer;
                    break;
                } catch (Exception ex) {
                    // must be an unsupported file type
                    try {
                        source.close();
                    } catch (Exception closeEx) {
                    }
                }
            }
        }
    }

    // starts playing sound and exits immediately
    void playSound(short soundType) {
        // Level 0 mutes all sounds; a sound is dropped, not queued, while another one is still
        // playing.
        int level = game.storage.soundVolume;
        // play only when no other sound is still running
        if ((soundType < soundCount) && (level > 0) &&
                ((currentPlayer == null) ||
                (currentPlayer.getState() != Player.STARTED))) {
            currentPlayer = players[soundType];
            // set volume only if there is a sound and volume control is available
            if ((currentPlayer != null) && volumeSupported) {
                VolumeControl vc = (VolumeControl)currentPlayer.getControl("VolumeControl");
                if (vc != null) {
                    // Maps level 0..9 onto the 0..100 volume scale: level 9 gives 100, level 2
                    // gives 22.
                    vc.setLevel((level * 100) / 9);
                }
            }
            // the sound may have failed to load
            if (currentPlayer != null) {
                try {
                    // If start fails, currentPlayer is cleared so later calls are not held back by
                    // this player.
                    currentPlayer.start();
                } catch (MediaException ex) {
                    // playback failed
                    currentPlayer = null;
                }
            }
        }
    }

    // names of the sound files, without extensions
    private final static String[] soundEvents = {
        "ended", "win"
    };

}
