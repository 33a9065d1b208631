/*
 * Persists game settings and match state in the RMS store "tlightz.db" and restores them. save
 * packs its own settings and several app fields into record 1, the three win counts into record 2
 * and the names as raw bytes into records 3 to 7. load reads the same records back in the same
 * order, so any change to one layout must be mirrored in the other. Errors in either direction are
 * swallowed, leaving whatever was already written or read.
 */
package com.calnozo.tlightz;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A database to save/restore game settings and cumulative match data.
 */
class SaveStore {
	TLightz app;
    int speed;
    int minFlash;
    int maxFlash;
    boolean sameBid;
    boolean computerWithTwoHumans;
	int gamesPerMatch;
    int soundVolume;
    boolean extendLast;

	/**
	 * Defaults are set first so the fields hold usable values when load finds no store or a short
	 * record.
	 */
	SaveStore(TLightz app) {
		this.app = app;
		setDefaults();
	}
	
	void setDefaults() {
		speed = 2;
		minFlash = 30;
		maxFlash = 200;
        sameBid = true;
		computerWithTwoHumans = true;
		gamesPerMatch = 4;
		this.soundVolume = 2;
        extendLast = true;
	}
	
	/**
	 * Saves application state to the database.
	 */
	void save() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("tlightz.db", true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			// Byte fields round-trip only for -128..127, since readByte sign-extends; shorts
			// likewise only for -32768..32767. Record 1 totals 25 bytes.
			dos.writeByte(speed);
			dos.writeShort(minFlash);
			dos.writeShort(maxFlash);
			dos.writeBoolean(sameBid);
			dos.writeBoolean(computerWithTwoHumans);
			dos.writeByte(gamesPerMatch);
			dos.writeByte(soundVolume);
			dos.writeBoolean(extendLast);
            // The padding keeps the offsets of the later fields; load skips the same four bytes.
            dos.writeByte(0); // unused item
            dos.writeByte(0); // unused item
            dos.writeByte(0); // unused item
            dos.writeByte(0); // unused item
            dos.writeByte(app.humanCount);
            dos.writeByte(app.round);
            dos.writeLong(app.startTime);
            dos.writeByte(app.selectedRule);
			writeStream(rs, 1, baos);
            
			// Clearing the buffer lets the same stream produce record 2 with just the three ints,
			// 12 bytes.
			baos.reset();
			for ( int i = 0; i < 3; ++i ) {
				dos.writeInt(app.wins[i]);
			}
            writeStream(rs, 2, baos);
            
            for ( int i = 0; i < 2; ++i ) {
                // A null name throws here, which aborts the remaining writes.
                writeText(rs, i+3, app.names[i] );
            }
            for ( int i = 0; i < 3; ++i ) {
                writeText(rs, i+5, app.playerNames[i] );
            }
            
		} catch (Exception exc) {
		}
		try {
			if ( rs != null )
				rs.closeRecordStore();
		} catch (Exception exc) {
		}
	}


    /**
     * Writes a text to a record, storing in the record its bytes
     * un-translated.
     */
    void writeText(RecordStore rs, int index, String text)
        throws RecordStoreException
    {
        byte[] array = text.getBytes();
        writeBytes(rs, index, array);
    }

    
	void writeStream(RecordStore rs, int index, ByteArrayOutputStream baos)
			throws RecordStoreException {
		byte[] array = baos.toByteArray();
		writeBytes(rs, index, array);
	}

	
	void writeBytes(RecordStore rs, int index, byte[] array)
			throws RecordStoreException {
		try {
			// A missing ID falls back to addRecord, which takes the store's next ID rather than
			// index. IDs line up only when a fresh store is written in ascending order, as save
			// does.
			rs.setRecord(index, array, 0, array.length);
		} catch (InvalidRecordIDException dumb) {
			rs.addRecord(array, 0, array.length);
		}
	}
	
	void load() {
		RecordStore rs;
		try {
			// Without an existing store, load returns and the current values stay unchanged.
			rs = RecordStore.openRecordStore("tlightz.db", false);
		}  catch ( Exception exc ) {
			return;
		}
		// Each record is read in its own try, so a short or missing record stops only its own
		// fields; those read before the failure keep the new values.
		try {
            byte[] array = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(array);
			DataInputStream dis = new DataInputStream(bais);
			speed = dis.readByte();
			minFlash = dis.readShort();
			maxFlash = dis.readShort();
			sameBid = dis.readBoolean();
			computerWithTwoHumans = dis.readBoolean();
			gamesPerMatch = dis.readByte();
			this.soundVolume = dis.readByte();
			extendLast = dis.readBoolean();
            dis.readByte(); // unused item
            dis.readByte(); // unused item
            dis.readByte(); // unused item
            dis.readByte(); // unused item
            // setPlayerCount also picks winnerNames.
            app.setPlayerCount(dis.readByte());
            app.round = dis.readByte();
            app.startTime = dis.readLong();
            app.selectedRule = dis.readByte();
		} catch (Exception exc) {
		}
        try {
            byte[] array = rs.getRecord(2);
			ByteArrayInputStream bais = new ByteArrayInputStream(array);
			DataInputStream dis = new DataInputStream(bais);
			for ( int i = 0; i < 3; ++i ) {
				app.wins[i] = dis.readInt();
			}
		} catch (Exception exc) {
		}
        try {
            for ( int i = 0; i < 2; ++i ) {
                app.names[i] = new String(rs.getRecord(i+3) );
            }
            for ( int i = 0; i < 3; ++i ) {
                app.playerNames[i] = new String(rs.getRecord(i+5) );
            }

        } catch (Exception exc) {
        }
        try {
			if ( rs != null )
				rs.closeRecordStore();
		} catch (Exception exc) {
		}
	}
}
