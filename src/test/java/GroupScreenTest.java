/*
 * Drives the group list through the emulated phone: adding groups with the template and icon
 * wizard, editing, deleting one group or all of them, reset, About, Donate and Exit. Each test
 * starts a fresh safe with firstRun, and several restart it to check that the list and the stores
 * are saved, not just held in memory. Menu paths are key sequences: LEFT_SOFT opens the menu, DOWN
 * moves a row and FIRE picks one.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** The group list: its menu, the add/edit group wizard, tools, About, Donate and Exit. */
public class GroupScreenTest {

	/**
	 * Joins the names in the MIDlet's list order, each followed by a comma, so a whole ordering
	 * can be compared as one string.
	 */
	private static String names(Phone phone) {
		StringBuilder names = new StringBuilder();
		Vector<?> groups = phone.midlet.globVar.items;
		for (int i = 0; i < groups.size(); i++)
			names.append(((Record) groups.elementAt(i)).name).append(',');
		return names.toString();
	}

	/** Menu > Group > Add: type row, icon moves right, then the name form. */
	private static void addGroup(Phone phone, int typeRow, int iconMoves, String name) throws Exception {
		// Menu, then Group, then Add opens the wizard; typeRow DOWN presses pick a template and
		// iconMoves RIGHT presses move through the icon grid.
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE, Canvas.FIRE).waitFor(EntryEditScreen.class);
		for (int i = 0; i < typeRow; i++)
			phone.press(Canvas.DOWN);
		phone.press(Canvas.FIRE);
		for (int i = 0; i < iconMoves; i++)
			phone.press(Canvas.RIGHT);
		phone.press(Canvas.FIRE).waitFor(Form.class);
		// Add returns to the group list whether the group was added or refused, so callers check
		// the list or the message afterwards.
		phone.type("Group name", name).command("Add").waitFor(GroupScreen.class);
	}

	@Test
	public void addEditAndDeleteGroupsSurviveARestart() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.openGroup(0);
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Name", "Ann").command("Save").waitFor(ContactScreen.class);
		phone.press(Phone.RIGHT_SOFT);
		// The saved contact creates database1, which the later group delete must remove.
		assertTrue(phone.hasStore("database1"));
		// Template row 1 is Credit Card, the second entry that the wizard lists.
		addGroup(phone, 1, 1, "Bank");
		// The list is kept in name order, so Bank comes first, ahead of the starting groups.
		assertTrue(names(phone).startsWith("Bank,Contact,"));
		Record bank = (Record) phone.midlet.globVar.items.elementAt(0);
		assertEquals("car.png", bank.iconFile);
		assertEquals(2, bank.type);
		// Its entries go to the store database8.
		assertEquals(8, bank.slot);
		assertEquals(0, ((ListView) Phone.field(phone.current(), "listView")).selected);

		// Edit the selected group: the icon grid, then the name form holding its name.
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE).waitFor(EntryEditScreen.class);
		// One row down in the icon grid is contact.png, which the check after the rename confirms.
		phone.press(Canvas.DOWN, Canvas.FIRE).waitFor(Form.class);
		assertTrue(phone.screen().startsWith("Edit Group"));
		assertEquals("Bank", ((javax.microedition.lcdui.TextField) ((Form) phone.current()).get(0)).getString());
		phone.type("Group name", "Vault").command("Save").waitFor(GroupScreen.class);
		// Renaming re-sorts the list, so Vault lands between Software password and Website
		// password.
		assertTrue(names(phone).endsWith("Software password,Vault,Website password,"));
		assertEquals("contact.png", bank.iconFile);

		// The edited group stays selected; six rows up is Contact, which is deleted after the confirmation.
		assertEquals(6, ((ListView) Phone.field(phone.current(), "listView")).selected);
		// From row 6, six UP presses reach row 0, which is Contact.
		phone.press(Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP);
		// The third row of the Group submenu is Delete.
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Do you want to delete this group?"));
		phone.press(Phone.LEFT_SOFT);
		assertFalse(names(phone).contains("Contact"));
		// Deleting a group also removes its store.
		assertFalse(phone.hasStore("database1"));

		phone.restart().login("secret").waitFor(GroupScreen.class);
		assertEquals("Credit Card,Email account,Other,Personal note,Software password,Vault,Website password,", names(phone));
		// After the restart Vault is at index 5, with the icon chosen in the edit.
		assertEquals("contact.png", ((Record) phone.midlet.globVar.items.elementAt(5)).iconFile);
	}

	@Test
	public void anEmptyGroupNameIsRefused() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		addGroup(phone, 0, 0, "");

		// The seven starting groups remain; the empty name added nothing.
		assertEquals(7, phone.midlet.globVar.items.size());
		assertTrue(phone.screen().contains("Record was not added. Group name field can not be empty."));
	}

	@Test
	public void cancelOnTheNameFormKeepsAddingAGroup() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE, Canvas.FIRE).waitFor(EntryEditScreen.class);
		assertTrue(phone.screen().contains("Group name Select the template for this group."));
		assertTrue(phone.screen().contains("Contact Credit Card Password Note (2 fields) Note (3 fields)"));
		phone.press(Canvas.FIRE);
		assertTrue(phone.screen().contains("Group icon Select the icon for this group."));
		phone.press(Canvas.FIRE).waitFor(Form.class);
		// Back on the name form returns to the wizard rather than to the group list.
		phone.command("Back").waitFor(EntryEditScreen.class);

		// Two FIRE presses go through the template and icon steps again, to a fresh New Group
		// form.
		phone.press(Canvas.FIRE, Canvas.FIRE).waitFor(Form.class);
		assertTrue(phone.screen().startsWith("New Group"));
		phone.type("Group name", "Zoo").command("Add").waitFor(GroupScreen.class);
		assertTrue(names(phone).endsWith("Website password,Zoo,"));
		// Adding after a Back must not leave an error message behind.
		assertFalse(phone.screen().contains("Internal error"));
	}

	@Test
	public void deletingEveryGroupLeavesAnEmptyListAfterARestart() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		for (int i = 0; i < 7; i++)
			phone.press(Phone.LEFT_SOFT, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, Phone.LEFT_SOFT);
		assertEquals(0, phone.midlet.globVar.items.size());
		// Once the list is empty, its store is removed rather than kept empty.
		assertFalse(phone.hasStore("groupdb"));

		phone.restart().login("secret").waitFor(GroupScreen.class);
		assertEquals(0, phone.midlet.globVar.items.size());
		phone.press(Phone.LEFT_SOFT);
		assertTrue(phone.screen().contains("Add Group"));
	}

	@Test
	public void toolsDeleteAllThenResetBringsTheTemplatesBack() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		phone.openGroup(0);
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Name", "Ann").command("Save").waitFor(ContactScreen.class);
		phone.press(Phone.RIGHT_SOFT).waitFor(GroupScreen.class);
		assertTrue(phone.hasStore("database1"));

		// Menu, then Tools, then its second row, Delete all.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Do you want to delete all groups ?"));
		phone.press(Phone.LEFT_SOFT);
		assertEquals(0, phone.midlet.globVar.items.size());
		assertFalse(phone.hasStore("groupdb"));
		// Deleting all groups also removes the entry store of each group.
		assertFalse(phone.hasStore("database1"));

		// With no groups the menu offers Add Group in place of Group and Tools.
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(EntryEditScreen.class);
		phone.press(Canvas.FIRE, Canvas.FIRE).waitFor(Form.class);
		phone.type("Group name", "Friends").command("Add").waitFor(GroupScreen.class);
		// The third row of Tools is Reset.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("Do you want to reset application to initial state ?"));
		phone.press(Phone.LEFT_SOFT);
		// Reset brings back the seven template groups in name order.
		assertEquals("Contact,Credit Card,Email account,Other,Personal note,Software password,Website password,", names(phone));

		phone.restart().login("secret").waitFor(GroupScreen.class);
		assertEquals(7, phone.midlet.globVar.items.size());
	}

	@Test
	public void aboutDonateAndExit() throws Exception {
		Phone phone = new Phone().firstRun("secret", "");
		// The fourth menu row is About, which opens the splash screen.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE).waitFor(SplashScreen.class);
		assertTrue(phone.screen().contains("ver. 1.0.0"));
		phone.press(Phone.RIGHT_SOFT).waitFor(GroupScreen.class);

		// The third menu row is Donate.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		assertTrue(phone.screen().contains("MifSafe is free software."));
		phone.press(Phone.RIGHT_SOFT);
		assertTrue(phone.screen().contains("Website password"));

		// The menu opens again on Donate, two rows above Exit.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE);
		// Exit clears globVar.
		assertNull(phone.midlet.globVar);
	}
}
