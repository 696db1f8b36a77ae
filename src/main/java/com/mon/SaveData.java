/*
 * Holds the player's progress in public fields and stores it as one record in an RMS store. save()
 * writes the fields in a fixed order and either adds the record or overwrites record 1. load()
 * reads the fields back in the same order. The two orders must match field for field: adding or
 * reordering a field changes the byte layout. A record that ends early makes load() fall back to
 * reset().
 */
package com.mon;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/*
 * The save game: one record in the RMS record store "KetoChronicle".
 */
public class SaveData {
	/**
	 * Both methods open the store with create set to true, so the store is made the first time
	 * either one is called.
	 */
	private static final String STORE_NAME = "KetoChronicle";

	/* next stage, 1..8; 9 = game finished */
	public int stage;
	public int lives;
	public int coins;
	public int ankhs;
	public int bombs;
	public int potions;
	/* 0 normal, 1 black, 2 blue */
	public int skinIndex;
	public int maxHealth;
	public int maxEnergy;
	public boolean coinBoosterBought;
	public boolean blueKetoBought;
	public boolean blackKetoBought;

	/* New-game values. */
	public void reset() {
		stage = 1;
		lives = 3;
		coins = 0;
		ankhs = 0;
		bombs = 0;
		potions = 0;
		skinIndex = 0;
		maxHealth = 7;
		maxEnergy = 0;
		coinBoosterBought = false;
		blueKetoBought = false;
		blackKetoBought = false;
	}

	/* Reads the record, or the new-game values if there is none. */
	public void load() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(STORE_NAME, true);
			// An empty store means nothing has been saved yet, so a new game starts from the
			// reset() values.
			if (rs.getNumRecords() == 0) {
				reset();
			} else {
				// save() adds a record only to an empty store, so the save lives in record 1. It
				// holds nine 4-byte ints and then three 1-byte booleans, 39 bytes in all.
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
				stage = in.readInt();
				lives = in.readInt();
				coins = in.readInt();
				ankhs = in.readInt();
				bombs = in.readInt();
				potions = in.readInt();
				skinIndex = in.readInt();
				maxHealth = in.readInt();
				maxEnergy = in.readInt();
				coinBoosterBought = in.readBoolean();
				blueKetoBought = in.readBoolean();
				blackKetoBought = in.readBoolean();
				in.close();
			}
		} catch (Exception e) {
			// Any failure while reading, such as a missing or short record, replaces fields that
			// were already read with new-game values, so no half-loaded mix remains.
			reset();
		} finally {
			close(rs);
		}
	}

	public void save() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(stage);
		out.writeInt(lives);
		out.writeInt(coins);
		out.writeInt(ankhs);
		out.writeInt(bombs);
		out.writeInt(potions);
		out.writeInt(skinIndex);
		out.writeInt(maxHealth);
		out.writeInt(maxEnergy);
		out.writeBoolean(coinBoosterBought);
		out.writeBoolean(blueKetoBought);
		out.writeBoolean(blackKetoBought);
		out.close();
		byte[] data = bytes.toByteArray();

		RecordStore rs = RecordStore.openRecordStore(STORE_NAME, true);
		try {
			// The first save adds the record; every later save overwrites record 1 in place.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} finally {
			close(rs);
		}
	}

	private static void close(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}
}
