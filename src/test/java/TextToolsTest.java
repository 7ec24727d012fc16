/*
 * Round-trips groups and entries through TextTools' \003-separated text, and checks its dial
 * numbers, its name-sorted inserts and TextWrapper's line breaking. Groups come from the seven
 * TemplateFactory templates. In the entry tests the type decides how many of the seven fields
 * survive. The insert tests read back the index that each call returns.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The serialized forms of groups and entries, dial numbers, the sorted inserts and wrapped text. */
public class TextToolsTest {

	private final TextTools tools = new TextTools();

	@Test
	public void groupsRoundTrip() {
		Vector<Record> groups = new Vector<Record>();
		new TemplateFactory().populateTemplates(groups);
		Vector<Record> back = new Vector<Record>();
		tools.parseGroupEntries(tools.serializeGroupEntries(groups), back);

		assertEquals(7, back.size());
		// Index 3 of the parsed templates is Other, with type 5, slot 7 and no records.
		Record other = back.elementAt(3);
		assertEquals("Other", other.name);
		assertEquals("star.png", other.iconFile);
		assertEquals(5, other.type);
		assertEquals(7, other.slot);
		assertEquals(0, other.records.size());
		assertEquals("", tools.serializeGroupEntries(new Vector<Record>()));
	}

	@Test
	public void eachEntryTypeKeepsItsOwnFields() {
		// Fields kept by entry types 1..5.
		int[] kept = { 5, 7, 4, 2, 3 };
		for (int type = 1; type <= 5; type++) {
			Vector<Entry> entries = new Vector<Entry>();
			entries.addElement(new Entry("a", "b", "c", "d", "e", "f", "g"));
			// Null fields come back null, not as text.
			entries.addElement(new Entry("h", null, "j", null, null, null, null));
			String text = tools.serializeRecords(entries, type);
			Vector<Entry> back = new Vector<Entry>();
			tools.parseRecords(back, type, text);

			assertEquals(2, back.size());
			Entry first = back.elementAt(0);
			String[] values = { first.firstValue, first.secondValue, first.thirdValue, first.fourthValue,
					first.fifthValue, first.sixthValue, first.seventhValue };
			for (int i = 0; i < 7; i++)
				assertEquals("type " + type + " field " + i, i < kept[type - 1] ? "abcdefg".substring(i, i + 1) : null, values[i]);
			assertNull(back.elementAt(1).secondValue);
			assertEquals("h", back.elementAt(1).firstValue);
		}
		// No entries give null rather than text.
		assertNull(tools.serializeRecords(new Vector<Entry>(), 1));

		// A record cut short is dropped.
		Vector<Entry> back = new Vector<Entry>();
		// Nine values at type 2's seven per record make one full record; the two left over are
		// dropped.
		tools.parseRecords(back, 2, "a\003b\003c\003d\003e\003f\003g\003h\003i\003");
		assertEquals(1, back.size());
	}

	@Test
	public void dialNumbers() {
		// Spaces, parentheses and dashes are dropped; a plus counts only at the start and needs
		// digits after it.
		assertEquals("+15550100", tools.toDialNumber("+1 (555) 010-0"));
		assertEquals("0123", tools.toDialNumber("0123"));
		assertNull(tools.toDialNumber("ask Bob"));
		assertNull(tools.toDialNumber("1+2"));
		assertNull(tools.toDialNumber("+"));
		assertNull(tools.toDialNumber(""));
		assertNull(tools.toDialNumber(null));
	}

	@Test
	public void insertsKeepNameOrder() {
		Vector<Entry> entries = new Vector<Entry>();
		// Each call returns the new index: c goes before m, x after it, and a second m after the
		// first.
		assertEquals(0, tools.insertSorted(entries, new Entry("m", null, null, null, null, null, null)));
		assertEquals(0, tools.insertSorted(entries, new Entry("c", null, null, null, null, null, null)));
		assertEquals(2, tools.insertSorted(entries, new Entry("x", null, null, null, null, null, null)));
		assertEquals(2, tools.insertSorted(entries, new Entry("m", null, null, null, null, null, null)));

		Entry first = entries.elementAt(0);
		first.firstValue = "z";
		// Renamed to z, the entry moves from its old index 0 to the end, index 3.
		assertEquals(3, tools.updateSorted(entries, first, 0));
		assertSame(first, entries.lastElement());
		assertEquals("m", entries.elementAt(0).firstValue);

		Vector<Record> groups = new Vector<Record>();
		new TemplateFactory().populateTemplates(groups);
		Record bank = new Record();
		bank.name = "Bank";
		// Bank sorts ahead of every template; renamed Pets, it moves to index 5, after Personal
		// note.
		assertEquals(0, tools.addRecord(groups, bank));
		bank.name = "Pets";
		assertEquals(5, tools.updateRecord(groups, bank, 0));
		assertEquals("Personal note", groups.elementAt(4).name);
		assertEquals(8, groups.size());
	}

	@Test
	public void wrappedTextKeepsItsLineBreaks() throws Exception {
		new Phone().start();
		Font font = Font.getDefaultFont();
		// The width fits "aaaaaa bb", so "aaaaaa bbb" must wrap before bbb.
		int width = font.stringWidth("aaaaaa bb");
		TextWrapper wrapper = new TextWrapper();
		// A space before a newline is dropped, and two newlines give an empty line.
		assertEquals(Arrays.asList("ab", "cd"), wrapper.wrapText("ab \ncd", font, width));
		assertEquals(Arrays.asList("ab", "", "cd"), wrapper.wrapText("ab\n\ncd", font, width));
		// A word that goes to the next line still ends that line at its newline.
		assertEquals(Arrays.asList("aaaaaa", "bbb", "c"), wrapper.wrapText("aaaaaa bbb\nc", font, width));
	}
}
