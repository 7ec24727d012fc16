/**
 * Writes a group's entries, encrypted with the pass phrase, to the group's store, and the password
 * check and note when the password changes.
 */
public class EntrySaver {

	/**
	 * A group without entries is stored as "0". Returns whether the store was written.
	 */
	public final boolean save(Record group, String passphrase) throws CipherException
	{
		String text = new TextTools().serializeRecords(group.records, group.type);
		
		if (text == null) {
			text = "0";
		}
		else {
			text = new CipherWrapper(passphrase.getBytes()).encrypt(text);
		}
		
		RecordDatabase store = new RecordDatabase();
		store.setStoreId(group.slot);
		
		return store.saveRecord(text);
	}

	/**
	 * Stores the check record that the login compares against, in the form the first run writes,
	 * and the note when one is given. Throws when the check record is not written.
	 */
	public final void init(String passphrase, String hint) throws Exception
	{
		CipherWrapper cipher = new CipherWrapper(passphrase.getBytes());
		
		RecordDatabase store = new RecordDatabase();
		store.setStoreName(store.userDbName);
		
		if (!store.saveRecord("1" + cipher.decrypt(passphrase))) {
			throw new Exception("Password not stored");
		}
		
		if (hint != null && hint.length() > 0) {
			store.setStoreName(store.reminderDbName);
			store.saveRecord(hint);
		}
	}
}
