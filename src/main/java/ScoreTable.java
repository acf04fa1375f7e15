import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local top scores and the highest open level (mode 2 or 3), kept in one record of a
 * RecordStore. Six entries, highest first: five are shown, and the sixth is the slot that a new
 * score is written into before store() sorts it in.
 */
final class ScoreTable {

	static String[] names = { "---", "---", "---", "---", "---", "---" };
	static int[] scores = new int[6];
	static int mode = 2;

	private static final String STORE_NAME = "scores";

	/**
	 * Reads the stored table and level into names, scores and mode. With nothing stored they keep
	 * their values.
	 */
	static void load() {
		load(names, scores);
	}

	static void load(String[] names, int[] scores) {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				mode = in.readInt();
				for (int i = 0; i < names.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
	}

	/**
	 * Sorts the entries in and keeps them, with the open level.
	 */
	static void store(String[] names, int[] scores) {
		sort(names, scores);
		save(names, scores);
	}

	/**
	 * Keeps the open level (mode) with the table as it stands.
	 */
	static void reset() {
		save(names, scores);
	}

	/**
	 * Highest score first; entries with equal scores keep their order.
	 */
	static void sort(String[] names, int[] scores) {
		for (int i = 1; i < scores.length; i++) {
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int score = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = score;
				String name = names[j];
				names[j] = names[j - 1];
				names[j - 1] = name;
			}
		}
	}

	private static void save(String[] names, int[] scores) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(mode);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
	}
}
