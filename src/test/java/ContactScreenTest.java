import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** A group's records: the forms of the five entry types, details, delete and call. */
public class ContactScreenTest {

	/** The first field of each entry type's form, for the groups Contact, Credit Card, Email account, Other, Personal note. */
	private static final String[] NAME_FIELD = { "Name", "Card name", "Title", "Title", "Title" };
	private static final String[] EMPTY_NAME = { "Contact name field", "Card name field", "Title field", "Title field", "Title field" };

	private static Vector<?> records(Phone phone) throws Exception {
		return ((Record) Phone.field(phone.current(), "group")).records;
	}

	private static String stored(Phone phone, int slot, int type) throws Exception {
		Vector<Entry> records = new Vector<Entry>();
		new TextTools().parseRecords(records, type, new CipherWrapper("secret".getBytes()).decrypt(phone.store("database" + slot)));
		StringBuilder names = new StringBuilder();
		for (Entry r : records)
			names.append(r.firstValue).append(',');
		return names.toString();
	}

	private static int selected(Phone phone) throws Exception {
		return ((ListView) Phone.field(phone.current(), "listView")).selected;
	}

	@Test
	public void eachEntryTypeAddsARecordAndRefusesAnEmptyName() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		for (int row = 0; row < 5; row++) {
			phone.openGroup(row);
			Record group = (Record) Phone.field(phone.current(), "group");
			phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
			phone.command("Save").waitFor(ContactScreen.class);
			assertTrue(phone.screen().contains("Record was not added. " + EMPTY_NAME[row] + " can not be empty."));
			phone.press(Phone.RIGHT_SOFT);

			phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
			phone.type(NAME_FIELD[row], "Item " + group.type).command("Save").waitFor(ContactScreen.class);
			assertEquals(1, group.records.size());
			assertFalse(phone.store("database" + group.slot).contains("Item"));
			assertEquals("Item " + group.type + ",", stored(phone, group.slot, group.type));
			phone.press(Phone.RIGHT_SOFT).waitFor(GroupScreen.class);
			for (int i = 0; i < row; i++)
				phone.press(Canvas.UP);
		}

		// With no room left on the phone, the record is not stored and the list says so.
		phone.room = 0;
		phone.openGroup(0);
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE).waitFor(Form.class);
		phone.type(NAME_FIELD[0], "A record that does not fit").command("Save").waitFor(ContactScreen.class);
		assertTrue(phone.screen().contains("Internal error. Please try again."));
	}

	@Test
	public void addEditOpenAndDeleteRecords() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.openGroup(2);
		String[] names = { "mail", "box", "post" };
		for (int i = 0; i < names.length; i++) {
			// Add new: the second row, or the only one while the group is empty.
			phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE).waitFor(Form.class);
			phone.type("Title", names[i]).type("User name", "me").type("Password", "pw" + i).command("Save").waitFor(ContactScreen.class);
		}
		// A new record lands in name order and is selected.
		assertEquals("box,mail,post,", stored(phone, 3, 3));
		assertEquals(2, selected(phone));

		// Edit "box" (row 0) into "zip": it moves to the end and stays selected.
		phone.press(Canvas.DOWN, Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE).waitFor(Form.class);
		assertTrue(phone.screen().contains("Password"));
		phone.type("Title", "zip").command("Save").waitFor(ContactScreen.class);
		assertEquals("mail,post,zip,", stored(phone, 3, 3));
		assertEquals(2, selected(phone));

		// Details of the selected record.
		phone.press(Canvas.FIRE);
		String details = phone.screen();
		assertTrue(details.contains("Title: zip User name: me Password: pw1"));
		phone.press(Phone.RIGHT_SOFT);

		// Delete > Current removes the selected "zip", once confirmed.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.RIGHT, Canvas.FIRE);
		assertTrue(phone.screen().contains("Do you want to delete this record?"));
		phone.press(Phone.LEFT_SOFT);
		assertEquals("mail,post,", stored(phone, 3, 3));

		// Delete > All: No keeps them, Yes removes them.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Do you want to delete all records?"));
		phone.press(Phone.RIGHT_SOFT);
		assertEquals(2, records(phone).size());
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE, Phone.LEFT_SOFT);
		assertEquals(0, records(phone).size());
		assertEquals("0", phone.store("database3"));

		phone.restart().login("secret");
		phone.openGroup(2);
		assertEquals(0, records(phone).size());
	}

	@Test
	public void callDialsTheMobileNumberAndRefusesOneThatIsNoNumber() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.openGroup(0);
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Name", "Ann").type("Mobile", "+1 (555) 010-0").type("Home", "ask Bob").command("Save").waitFor(ContactScreen.class);

		phone.press(Canvas.FIRE, Phone.LEFT_SOFT);
		assertTrue(phone.screen().contains("Call to mobile"));
		phone.press(Canvas.FIRE);
		assertEquals("[tel:+15550100]", phone.requests.toString());

		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Can not to call. Please, check the telephone number."));
		assertEquals(1, phone.requests.size());
	}
}
