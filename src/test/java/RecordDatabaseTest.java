/*
 * Checks that a numbered store keeps only its latest string, reads "0" when empty or deleted, and
 * keeps the old value after a refused save.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The one-record stores, in MicroEmulator's record store manager. */
public class RecordDatabaseTest {

	@Test
	public void storesKeepOneStringAndReadZeroWhenEmpty() throws Exception {
		Phone phone = new Phone().start();
		RecordDatabase db = new RecordDatabase();
		// Id 12 backs the store named database12.
		db.setStoreId(12);
		assertEquals("0", db.readFirstRecord());

		assertTrue(db.saveRecord("first"));
		assertTrue(db.saveRecord("second"));
		assertEquals("second", db.readFirstRecord());
		assertTrue(phone.hasStore("database12"));

		// An empty value is refused with error code 1.
		assertFalse(db.saveRecord(""));
		assertEquals(1, db.errorCode);
		assertEquals("second", db.readFirstRecord());

		// A save that finds no room keeps the old value.
		phone.room = 0;
		assertFalse(db.saveRecord("a value longer than the room the old one leaves"));
		// Code 7 marks the failed save when no room is left.
		assertEquals(7, db.errorCode);
		assertEquals("second", db.readFirstRecord());
		phone.room = -1;

		db.deleteStore();
		assertFalse(phone.hasStore("database12"));
		assertEquals("0", db.readFirstRecord());
	}
}
