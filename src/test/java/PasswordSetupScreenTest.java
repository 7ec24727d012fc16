/*
 * Changes the access code through Tools, then Password, and checks that the data is re-encrypted
 * under the new code. It also checks that mismatched or empty codes and a full phone are refused,
 * and that a refused change leaves the old note as it was. submit fills and saves the form; the
 * re-encryption runs in the background, so waitForTheTask polls the screen for its result.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/** Tools > Password: the new access code re-encrypts every group. */
public class PasswordSetupScreenTest {

	private static void submit(Phone phone, String code, String retyped) throws Exception {
		phone.press(Phone.LEFT_SOFT).waitFor(Form.class);
		phone.type("New Access code", code).type("Retype new code", retyped).type("Optional. Note", "new note");
		phone.command("Save").waitFor(PasswordSetupScreen.class);
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, until the screen reports "finished" or
	 * "error".
	 */
	private static void waitForTheTask(Phone phone) throws Exception {
		for (int i = 0; i < 500 && !phone.screen().contains("finished") && !phone.screen().contains("error"); i++)
			Thread.sleep(10);
	}

	@Test
	public void theNewCodeOpensTheSameDataAndTheOldOneNoLonger() throws Exception {
		Phone phone = new Phone().firstRun("secret", "old note");
		phone.openGroup(4);
		phone.press(Phone.LEFT_SOFT, Canvas.FIRE).waitFor(Form.class);
		phone.type("Title", "Diary").command("Save").waitFor(ContactScreen.class);
		phone.press(Phone.RIGHT_SOFT).waitFor(GroupScreen.class);

		// Menu, then Tools, then its first row, Password.
		phone.press(Phone.LEFT_SOFT, Canvas.DOWN, Canvas.FIRE, Canvas.FIRE).waitFor(PasswordSetupScreen.class);
		assertTrue(phone.screen().contains("Change the password."));
		submit(phone, "one", "two");
		assertTrue(phone.screen().contains("The password is not same in New Access Code field and Retype New code field."));
		// LEFT_SOFT reopens the form after the mismatch message; Back returns to the prompt.
		phone.press(Phone.LEFT_SOFT).waitFor(Form.class);
		phone.command("Back").waitFor(PasswordSetupScreen.class);
		assertTrue(phone.screen().contains("Change the password."));
		submit(phone, "", "");
		assertTrue(phone.screen().contains("The password is not correct. Please try again."));
		// Neither refused attempt overwrote the note.
		assertEquals("old note", phone.store("reminderdb"));

		// With no room left on the phone, the change fails and says so.
		phone.room = 0;
		submit(phone, "n3w", "n3w");
		waitForTheTask(phone);
		assertTrue(phone.screen().contains("Internal error. Please try again."));
		// A negative room makes the stores report the JVM's free memory again.
		phone.room = -1;

		submit(phone, "n3w", "n3w");
		waitForTheTask(phone);
		assertTrue(phone.screen().contains("Change the password process and re-encrypt user data finished."));
		phone.press(Phone.RIGHT_SOFT).waitFor(GroupScreen.class);
		assertEquals("new note", phone.store("reminderdb"));

		// After the change the old code is rejected.
		phone.restart().login("secret");
		assertTrue(phone.screen().contains("The password is not correct. Please try again."));
		phone.restart().login("n3w");
		phone.openGroup(4);
		assertTrue(phone.screen().contains("Diary"));
	}
}
