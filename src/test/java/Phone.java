import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

/**
 * Test helper: runs the real MifSafe in MicroEmulator without a window, as org.microemu.app.Headless
 * does, with record stores in memory that outlive a restart, and drives it like the phone.
 */
public class Phone {

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;

	/** The URLs the MIDlet handed to platformRequest. */
	public final List<String> requests = new ArrayList<String>();
	/** The bytes the record stores report free; below 0 they report the JVM's free memory. */
	public int room = -1;
	public final MemoryRecordStoreManager stores = new MemoryRecordStoreManager() {
		public int getSizeAvailable(RecordStoreImpl store) { return room < 0 ? super.getSizeAvailable(store) : room; }
	};
	public MifSafe midlet;
	/** How many times a phone has been asked to repaint its screen (the emulator keeps one device for all). */
	public static int repaints;

	/** Starts MifSafe with the project's JAD and waits for its first screen. */
	public Phone start() throws Exception {
		EmulatorContext context = new EmulatorContext() {
			DisplayComponent component = new NoUiDisplayComponent() {
				public void repaintRequest(int x, int y, int w, int h) { repaints++; super.repaintRequest(x, y, w, h); }
			};
			InputMethod input = new J2SEInputMethod();
			DeviceDisplay display = new J2SEDeviceDisplay(this);
			FontManager fonts = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return component; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return display; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name); }
			public boolean platformRequest(String url) { requests.add(url); return false; }
		};
		Common emulator = new Common(context);
		emulator.initParams(new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--propertiesjad", "MifSafe.jad", "MifSafe")),
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
		emulator.setRecordStoreManager(stores);
		emulator.initMIDlet(true);
		midlet = (MifSafe) MIDletBridge.getCurrentMIDlet();
		waitFor(Displayable.class);
		return this;
	}

	public Displayable current() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().getCurrent();
	}

	/** Waits up to five seconds for the current screen to be of the given class, and returns it. */
	public <T> T waitFor(Class<T> type) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			Displayable d = current();
			if (type.isInstance(d)) {
				settle();
				return type.cast(current());
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type.getName() + " on the screen; it shows " + current());
	}

	/** Presses a key on the current Canvas: a key code, or a game action such as Canvas.FIRE. */
	public Phone press(int key) throws InterruptedException {
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		int code = (key < 0) ? key : ((Canvas) current()).getKeyCode(key);
		access.keyPressed(code);
		access.keyReleased(code);
		settle();
		return this;
	}

	/** Waits until the phone's event queue has handled the keys put in it, and the paints. */
	private void settle() throws InterruptedException {
		if (MIDletBridge.getMIDletContext(midlet) == null)
			return; // the MIDlet has ended
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		if (done.await(5, TimeUnit.SECONDS))
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().serviceRepaints();
	}

	public Phone press(int... keys) throws InterruptedException {
		for (int key : keys)
			press(key);
		return this;
	}

	/** Fires the command with this label on the current screen. */
	public Phone command(String label) throws Exception {
		Displayable d = current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		for (Object c : (Vector<?>) commands.invoke(d))
			if (((Command) c).getLabel().equals(label)) {
				MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction((Command) c, d);
				Thread.sleep(20);
				return this;
			}
		throw new AssertionError("no command " + label + " on " + d);
	}

	/** Types into the current TextBox, or into the field with this label on the current Form. */
	public Phone type(String label, String text) {
		Displayable d = current();
		if (d instanceof TextBox) {
			((TextBox) d).setString(text);
			return this;
		}
		Form form = (Form) d;
		for (int i = 0; i < form.size(); i++)
			if (label.equals(form.get(i).getLabel())) {
				((TextField) form.get(i)).setString(text);
				return this;
			}
		throw new AssertionError("no field " + label);
	}

	/** The texts the current Canvas draws, each followed by a space; a Form gives its title and field labels. */
	public String screen() throws Exception {
		Displayable d = current();
		final StringBuilder text = new StringBuilder();
		if (d instanceof Canvas) {
			Method paint = Canvas.class.getDeclaredMethod("paint", Graphics.class);
			paint.setAccessible(true);
			paint.invoke(d, new Graphics() {
				Font font = Font.getDefaultFont();
				public void drawString(String s, int x, int y, int anchor) { text.append(s).append(' '); }
				public void setFont(Font f) { font = f; }
				public Font getFont() { return font; }
				public void setColor(int rgb) {}
				public void setColor(int r, int g, int b) {}
				public void fillRect(int x, int y, int w, int h) {}
				public void drawRect(int x, int y, int w, int h) {}
				public void drawLine(int x1, int y1, int x2, int y2) {}
				public void drawImage(Image img, int x, int y, int anchor) {}
			});
		} else {
			text.append(d.getTitle()).append(' ');
			if (d instanceof Form)
				for (int i = 0; i < ((Form) d).size(); i++)
					text.append(((Form) d).get(i).getLabel()).append(' ');
		}
		return text.toString();
	}

	/** The string kept in a record store, as RecordDatabase reads it. */
	public String store(String name) {
		RecordDatabase db = new RecordDatabase();
		db.setStoreName(name);
		return db.readFirstRecord();
	}

	public boolean hasStore(String name) {
		return Arrays.asList(stores.listRecordStores()).contains(name);
	}

	/** A new safe: welcome, Continue, access code and note, Save. Returns on the group list. */
	public Phone firstRun(String code, String note) throws Exception {
		start().waitFor(SafeScreen.class);
		press(LEFT_SOFT).waitFor(Form.class);
		type("Access code", code).type("Optional. Note", note).command("Save");
		waitFor(GroupScreen.class);
		return this;
	}

	/** Enters the access code in the login box; returns once the next screen shows. */
	public Phone login(String code) throws Exception {
		waitFor(TextBox.class);
		type(null, code).command("Enter");
		for (int i = 0; i < 500 && !(current() instanceof GroupScreen) && !screen().contains("Options"); i++)
			Thread.sleep(10);
		return this;
	}

	/** Opens the group at this row of the group list. */
	public ContactScreen openGroup(int row) throws Exception {
		waitFor(GroupScreen.class);
		for (int i = 0; i < row; i++)
			press(Canvas.DOWN);
		press(Canvas.FIRE);
		return waitFor(ContactScreen.class);
	}

	/** Reads a private field of one of the program's objects. */
	public static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Ends the MIDlet the way its Exit does, and starts it again on the same record stores. */
	public Phone restart() throws Exception {
		midlet.mainExit();
		return start();
	}
}
