/*
 * Drives MifSafe on a simulated phone through first-run setup, login and the password reminder.
 * The first run stores group templates in groupdb, a password check in userdb and the note in
 * reminderdb. Later tests restart the phone and log in against that check. A wrong or empty code
 * returns to SafeScreen with an error, and from there the setup form or the reminder can be
 * reached.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** First run and login, from MifSafe's start. */
public class SafeScreenTest {

	@Test
	public void firstRunStoresTheTemplatesThePasswordCheckAndTheNote() throws Exception {
		Phone phone = new Phone().start();
		phone.waitFor(SafeScreen.class);
		assertTrue(phone.screen().contains("Welcome to MifSafe!"));
		assertTrue(phone.screen().contains("Continue"));

		// The left soft key on the welcome screen opens the setup form.
		phone.press(Phone.LEFT_SOFT).waitFor(Form.class);
		phone.type("Access code", "secret").type("Optional. Note", "my dog").command("Save");
		phone.waitFor(GroupScreen.class);

		assertEquals(7, phone.midlet.globVar.items.size());
		String groups = phone.store("groupdb");
		// Fields are separated by \003, so Contact is stored as name, icon file, then two fields
		// of 1.
		assertTrue(groups.startsWith("Contact\003contact.png\0031\0031\003Credit Card\003"));
		assertTrue(phone.screen().contains("Website password"));
		String check = phone.store("userdb");
		assertEquals('1', check.charAt(0));
		// The check starts with '1' but is not the code as typed.
		assertFalse(check.equals("1secret"));
		assertEquals("my dog", phone.store("reminderdb"));
	}

	@Test
	public void anEmptyAccessCodeIsRefused() throws Exception {
		Phone phone = new Phone().start();
		phone.waitFor(SafeScreen.class);
		phone.press(Phone.LEFT_SOFT).waitFor(Form.class);
		phone.command("Save").waitFor(SafeScreen.class);

		assertTrue(phone.screen().contains("The password is not correct. Please try again."));
		// An empty store reads "0", so no check was saved.
		assertEquals("0", phone.store("userdb"));

		// Enter Password opens the setup form again, where a code can still be chosen.
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Access code", "secret").command("Save").waitFor(GroupScreen.class);
		assertEquals('1', phone.store("userdb").charAt(0));
	}

	@Test
	public void theRightCodeOpensTheGroupsAndTheirRecords() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.openGroup(3);
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Title", "Locker").type("Body", "12-34").command("Save");
		phone.waitFor(ContactScreen.class);

		phone.restart().login("secret").waitFor(GroupScreen.class);
		assertEquals(7, phone.midlet.globVar.items.size());
		phone.openGroup(3);
		assertTrue(phone.screen().contains("Locker"));
	}

	@Test
	public void aWrongCodeOffersTheReminder() throws Exception {
		Phone phone = new Phone().firstRun("secret", "my dog");
		// The code is case-sensitive, so "Secret" fails.
		phone.restart().login("Secret");

		assertTrue(phone.current() instanceof SafeScreen);
		assertTrue(phone.screen().contains("The password is not correct. Please try again."));
		phone.press(Phone.LEFT_SOFT);
		assertTrue(phone.screen().contains("Enter Password"));
		// DOWN then FIRE picks the second menu item, which shows the stored note.
		phone.press(Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Reminder"));
		assertTrue(phone.screen().contains("my dog"));

		phone.press(Phone.LEFT_SOFT).login("secret").waitFor(GroupScreen.class);
		assertEquals(7, phone.midlet.globVar.items.size());
	}

	@Test
	public void theReminderWithoutANoteSaysSo() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.restart().login("wrong");
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN);
		int repaints = Phone.repaints;
		phone.press(Canvas.FIRE);

		// The static repaint counter must rise, so choosing the item redraws the screen.
		assertTrue(Phone.repaints > repaints);
		assertTrue(phone.screen().contains("Does not exists any reminder about your password."));
		// The empty reminder store reads "0", and that value must not appear on screen.
		assertFalse(phone.screen().contains(" 0 "));
	}
}
