import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Static helpers convert between strings and single-byte arrays, while the instance methods
 * serialize records and folders as '\003'-separated text, build menus and wrap text to a canvas
 * width.
 */
public class TextTools {

    final public static int min(int a, int b) {
        return a < b ? a : b;
    }

    final public static int max(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * A simple hash function.
     * @return The hash of the data as a decimal string.
     */
    final public static String hashString(String data) {

        int hash = 0;
        int g;

        try {

            for (int i = 0; i < data.length(); i++) {
                // Each character is shifted in four bits at a time. Only bits 24..27 are folded
                // back down, so the hash stays in a bounded range and is never negative.
                hash = (hash << 4) + data.charAt(i);
                // The mask 0xf000000 covers bits 24..27. For example, if hash is 0x1000041, then g
                // is 0x1000000, the xor folds 1 into the low bits and the clear step drops bit 24.
                if ((g = hash & 0xf000000) != 0)
                    hash ^= g >> 24;
                // This runs even when g is zero, in which case it changes nothing.
                hash &= ~g;
            }

        } catch (Exception e) {

            // No operation

        }

        // The decimal form of the result goes back to the caller. A null data throws inside the
        // try, is swallowed, and the result is "0".
        return Integer.toString(hash);

    }

    /**
     * Converts the signed byte to its unsigned counterpart.
     */
    final public static int toUnsigned(byte in) {
        // Adding 256 maps -128..-1 to 128..255. For example, -1 becomes 255.
        if (in < 0)
            return (in + 256);
        else
            return in;
    }

    /**
     * Converts the supplied String to a byte array.
     */
    final public static byte[] toBytes(String in) {
        // A null input throws a NullPointerException here, before any conversion starts.
        return toBytesWithLength(in, in.length());
    }

    /**
     * Converts the supplied String to a byte array to fit the given maximum
     * length.
     */
    final public static byte[] toBytesWithLength(String in, int length) {

        // The length is capped at the string length, so a larger limit cannot index past the end.
        // A negative limit makes the array allocation throw.
        length = min(in.length(), length);
        byte data[] = new byte[length];

        // Only the low 8 bits of each char are kept, so characters above 255 lose their high byte.
        for (int i = 0; i < length; i++)
            data[i] = (byte) in.charAt(i);

        return data;

    }

    /**
     * Converts the supplied byte array data to a string.
     */
    final public static String bytesToString(byte[] data) {

        // This is the inverse of toBytes for characters 0..255. Each byte becomes one char in the
        // range 0..255.
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < data.length; i++)
            buffer.append((char) toUnsigned(data[i]));

        return buffer.toString();

    }

    /**
     * Fields are written in a fixed order and each one ends with '\003'. A null field becomes an
     * empty slot, so the slot count depends only on recordType and parseRecords can rely on it. An
     * empty vector, a null vector or any exception returns null.
     */
    public final String serializeRecords(Vector records, int recordType) {

        int size = 0;
        String result = null;
        String separator = null;

        try {

            // If there are no entries to serialize simply return
            if (records.size() == 0)
                return null;

            // Initiate struct
            result = new String("");

            // Add the separator char
            separator = new String();
            // '\003' must not appear inside any field value, or parseRecords will split the field
            // in the wrong place.
            separator += '\003';

            size = records.size();

            // Get the set of records and save them
            for (int i = 0; i < size; i++) {

                // Append the member values and separate them by '\003' char
                Entry record = (Entry) records.elementAt(i);

                // Identity
                if (record.firstValue != null)
                    result += record.firstValue;
                // Append the separator char
                result += separator;

                // Title
                if (record.secondValue != null)
                    result += record.secondValue;
                // Append the separator char
                result += separator;

                // Types 1, 2, 3 and 5 carry a subtitle. For example, type 2 writes id, title,
                // subtitle, secret, note, code and hint, which is 7 slots. Type 4 and any unknown
                // type write only id and title.
                if (recordType == 1 || recordType == 2
                        || recordType == 3 || recordType == 5) {

                    // Subtitle
                    if (record.thirdValue != null)
                        result += record.thirdValue;
                    // Append the separator char
                    result += separator;

                }
                // Types 1, 2 and 3 also carry a secret.
                if (recordType == 1 || recordType == 2
                        || recordType == 3) {

                    // Secret
                    if (record.fourthValue != null)
                        result += record.fourthValue;
                    // Append the separator char;
                    result += separator;

                }
                // Types 1 and 2 also carry a note.
                if (recordType == 1 || recordType == 2) {

                    // Note
                    if (record.fifthValue != null)
                        result += record.fifthValue;
                    // Append the separator char;
                    result += separator;

                }
                // Only type 2 carries a code and a hint. This field order must match parseRecords
                // exactly.
                if (recordType == 2) {

                    // Code
                    if (record.sixthValue != null)
                        result += record.sixthValue;
                    // Append the separator char;
                    result += separator;

                    // Hint
                    if (record.seventhValue != null)
                        result += record.seventhValue;
                    // Append the separator char;
                    result += separator;

                }

            }

        } catch (Exception e) {

            // No operation
            result = null;

        } finally {

            // This only clears a local variable and has no effect outside the method.
            separator = null;

        }

        return result;
    }

    /**
     * This reads the format written by serializeRecords for the same recordType and appends each
     * complete record to records. Empty slots leave the field null. Parsing stops at the first
     * slot without a trailing '\003', and any partial record is dropped.
     */
    public final void parseRecords(Vector records, int recordType, String input) {

        // startIndex is used only for the hint field. After the hint is read, position is set from
        // endIndex.
        int endIndex = 0;
        int startIndex = 0;
        int position = 0;
        int length = 0;
        Entry record = null;
        boolean entryAdded = false;
        String separator = null;

        // A null or empty input adds nothing.
        if (input == null)
            return;

        // Get the size of the serialized record
        length = input.length();
        // An empty input adds nothing to records.
        if (length == 0)
            return;

        // If records is null, a local vector is created but never returned, so the caller sees
        // none of the parsed records.
        try {

            // Create the collection if it doesn't exist
            if (records == null)
                records = new Vector();

            // Add the separator char
            separator = new String("");
            // This separator must be the same character that serializeRecords writes.
            separator += '\003';

            // Start at the beginning of the struct
            position = 0;

            // Read all entries in it
            while (position < length) {

                // Create a new entry holder
                record = new Entry();
                // The record is only appended once all of its slots for this type have been found.
                entryAdded = false;

                // A missing separator means the input ends with an incomplete record, so that
                // record is discarded.
                if ((endIndex = input.indexOf(separator, position)) == -1)
                    break;

                // Identity
                if ((endIndex - position) > 0)
                    record.firstValue = input.substring(position, endIndex);
                // Change position here, so to parse next element
                position = endIndex + 1;

                // After the title, position stays on the separator. Each optional block moves one
                // past it, and the final step after the block also skips it.
                if ((endIndex = input.indexOf(separator, position)) == -1)
                    break;

                // Title
                if ((endIndex - position) > 0)
                    record.secondValue = input.substring(position, endIndex);

                // Change position here, so to parse next element
                // or to skip if desired
                position = endIndex;

                // These type conditions must mirror serializeRecords, or the fields will shift
                // into the wrong slots.
                if (recordType == 1 || recordType == 2
                        || recordType == 3 || recordType == 5) {

                    // Change position here, so to parse next element
                    position += 1;
                    // When this separator is missing, parsing ends and the record is dropped.
                    if ((endIndex = input.indexOf(separator, position)) == -1)
                        break;

                    // Subtitle
                    if ((endIndex - position) > 0)
                        record.thirdValue = input.substring(position, endIndex);

                    // Change position here, so to parse next element
                    // or to skip if desired
                    position = endIndex;

                }

                // The secret slot is present only for types 1, 2 and 3.
                if (recordType == 1 || recordType == 2
                        || recordType == 3) {

                    // Change position here, so to parse next element
                    position += 1;
                    // When this separator is missing, parsing ends and the record is dropped.
                    if ((endIndex = input.indexOf(separator, position)) == -1)
                        break;

                    // Secret
                    if ((endIndex - position) > 0)
                        record.fourthValue = input.substring(position, endIndex);

                    // Change position here, so to parse next element
                    // or to skip if desired
                    position = endIndex;

                }

                // The note slot is present only for types 1 and 2.
                if (recordType == 1 || recordType == 2) {

                    // Change position here, so to parse next element
                    position += 1;
                    // When this separator is missing, parsing ends and the record is dropped.
                    if ((endIndex = input.indexOf(separator, position)) == -1)
                        break;

                    // Note
                    if ((endIndex - position) > 0)
                        record.fifthValue = input.substring(position, endIndex);

                    // Change position here, so to parse next element
                    // or to skip if desired
                    position = endIndex;

                }

                // Type 2 has two more slots, the code and the hint, read one after the other.
                if (recordType == 2) {

                    // Change position here, so to parse next element
                    position += 1;
                    // When this separator is missing, parsing ends and the record is dropped.
                    if ((endIndex = input.indexOf(separator, position)) == -1)
                        break;

                    // Code
                    if ((endIndex - position) > 0)
                        record.sixthValue = input.substring(position, endIndex);

                    // Change position here, so to parse next element
                    // or to skip if desired
                    startIndex = endIndex + 1;
                    // When the hint separator is missing, the record is dropped even though its
                    // code was read.
                    if ((endIndex = input.indexOf(separator, startIndex)) == -1)
                        break;

                    // Hint
                    if ((endIndex - startIndex) > 0)
                        record.seventhValue = input.substring(startIndex, endIndex);

                    // Change position here, so to parse next element
                    // or to skip if desired
                    position = endIndex;

                }

                // Add the record to the collection
                records.addElement(record);

                // Record is now added, so don't clear it
                // if the deserialization fails
                entryAdded = true;

                // Change position here, so to parse next element
                position += 1;

            }

        } catch (Exception e) {

            // No operation

        } finally {

            // If the last element is not added cleanup
            if (record != null && entryAdded == false) {
                // Clear the malformed last record
                record.seventhValue = null;
                // Clearing these fields only affects the unappended record, which nothing else
                // references.
                record.sixthValue = null;
                record.fifthValue = null;
                record.fourthValue = null;
                record.thirdValue = null;
                record.secondValue = null;
                record.firstValue = null;
                record = null;
            }

            // This drops only the local reference. The caller's vector keeps every record that was
            // added.
            records = null;
            separator = null;

        }

    }

    /**
     * The order of these names matters if category positions are used as indexes elsewhere.
     */
    public final Vector defaultCategories() {

        Vector result = null;

        try {

            result = new Vector();

            // Create the default categories
            result.addElement(new String("Contact"));
            result.addElement(new String("Credit Card"));
            result.addElement(new String("Password"));
            result.addElement(new String("Note (2 fields)"));
            // This label is kept exactly as written, since it is the text that gets displayed.
            result.addElement(new String("Note (3 firlds)"));

        } catch (Exception e) {

            // No operation
            result = null;

        }

        return result;

    }

    /**
     * Each folder is four '\003'-terminated slots: name, label, rank and order. result must not be
     * null, or the first add throws and parsing stops silently.
     */
    public final void parseGroupEntries(String input, Vector result) {

        int length = 0;
        int startIndex = 0;
        int endIndex = 0;
        boolean entryAdded = false;
        Record folder = null;
        String separator = null;

        if (input == null)
            return;

        // Get the size of the serialized struct
        length = input.length();
        if (length == 0)
            return;

        try {

            // The vector must exists
            // Add the separator char
            separator = new String("");
            separator += '\003';

            // Start at the beginning of the struct
            startIndex = 0;

            // Read all entries in it
            while (startIndex < length) {

                // Create a new entry holder
                folder = new Record();
                entryAdded = false;

                // Unlike parseRecords, empty slots here become empty strings rather than null.
                if ((endIndex = input.indexOf(separator, startIndex)) == -1)
                    break;

                // Group name
                folder.name = input.substring(startIndex, endIndex);

                // Change position here, so to parse next element
                startIndex = endIndex + 1;
                if ((endIndex = input.indexOf(separator, startIndex)) == -1)
                    break;

                // Group label
                folder.iconFile = input.substring(startIndex, endIndex);

                // Change position here, so to parse next element
                startIndex = endIndex + 1;
                if ((endIndex = input.indexOf(separator, startIndex)) == -1)
                    break;

                // Group rank
                folder.type = Integer.valueOf(input.substring(startIndex, endIndex));

                // Change position here, so to parse next element
                startIndex = endIndex + 1;
                if ((endIndex = input.indexOf(separator, startIndex)) == -1)
                    break;

                // Group order
                folder.slot = Integer.valueOf(input.substring(startIndex, endIndex));

                // Add the record to collection
                result.addElement(folder);

                // Record is now added, so don't clear it
                // if the deserialization fails
                entryAdded = true;

                // Change position here, so to parse next element
                startIndex = endIndex + 1;

            }

        } catch (Exception e) {

            // No operation

        } finally {

            // If the last element is not added free resources
            if (folder != null && entryAdded == false)
                folder.name = null;
            // folder is set to null whether or not the last folder was added. Only the local
            // reference is affected.
            folder = null;
            separator = null;

        }

    }

    /**
     * This writes folders in the layout that parseGroupEntries reads. A null field is written as
     * the text "null". A null vector returns null, while an empty vector returns "".
     */
    public final String serializeGroupEntries(Vector records) {

        int size = 0;
        String result = null;
        String separator = null;

        if (records == null)
            return result;

        try {

            // Initiate struct
            result = new String("");

            // Add the separator char
            separator = new String();
            separator += '\003';

            size = records.size();

            // Get the set of records and save them
            for (int i = 0; i < size; i++) {

                // Append the member values and separate them by '\003' char
                Record folder = (Record) records.elementAt(i);

                // Group name
                result += folder.name;
                // Append the separator char;
                result += separator;

                // Group label
                result += folder.iconFile;
                // Append the separator char;
                result += separator;

                // Group rank
                result += folder.type;
                // Append the separator char;
                result += separator;

                // Group order
                result += folder.slot;
                // Append the separator char;
                result += separator;

            }

        } catch (Exception e) {

            // No operation
            result = null;

        } finally {

            separator = null;

        }

        return result;
    }

    /**
     * The three vectors grow in step. Index k in each one describes the same entry: its display
     * text, its label and its type. The return value is always 0.
     */
    public final int fillMenu(Vector menuLabels, Vector menuItems, Vector menuType, String window) {

        int result = 0;
        int windowIndex = -1;

        if (window == null)
            return result;

        // Find which menu window is displayed
        if (window.compareTo("GROUP_MAIN") == 0)
            windowIndex = 1;
        else if (window.compareTo("GROUP_OPTN") == 0)
            windowIndex = 2;
        else if (window.compareTo("ITEM_MAIN") == 0)
            windowIndex = 3;
        else if (window.compareTo("ITEM_VIEW") == 0)
            windowIndex = 4;
        else if (window.compareTo("ENTER_CODE") == 0)
            windowIndex = 5;

        // Fill the menu items
        switch (windowIndex) {
            // Group main menu
        case 1: {
            menuItems.addElement("Add Group");
            menuLabels.addElement("GP_ADD");
            menuType.addElement("0");
            menuItems.addElement("Group");
            menuLabels.addElement("GP_MN_GRP");
            // This is the only entry with type "1".
            menuType.addElement("1");
            menuItems.addElement("About");
            menuLabels.addElement("GP_MN_ABOUT");
            menuType.addElement("0");
            menuItems.addElement("Exit");
            menuLabels.addElement("GP_MN_EXIT");
            menuType.addElement("0");
            break;
        }
        // Group options menu
        case 2: {
            menuItems.addElement("Add");
            menuLabels.addElement("GP_ADD");
            menuType.addElement("0");
            menuItems.addElement("Edit");
            menuLabels.addElement("GP_OP_EDT");
            menuType.addElement("0");
            menuItems.addElement("Delete");
            menuLabels.addElement("GP_OP_DEL");
            menuType.addElement("0");
            break;
        }
        // Item main menu
        case 3: {
            menuItems.addElement("Open");
            menuLabels.addElement("IT_MN_OPEN");
            menuType.addElement("0");
            menuItems.addElement("Add new");
            menuLabels.addElement("IT_MN_ADD");
            menuType.addElement("0");
            menuItems.addElement("Edit");
            menuLabels.addElement("IT_MN_EDIT");
            menuType.addElement("0");
            menuItems.addElement("Delete");
            menuLabels.addElement("IT_MN_DEL");
            menuType.addElement("0");
            break;
        }
        // Item view menu
        case 4: {
            menuItems.addElement("Edit");
            menuLabels.addElement("IT_MN_EDIT");
            menuType.addElement("0");
            menuItems.addElement("Delete");
            menuLabels.addElement("IT_MN_DEL");
            menuType.addElement("0");
            menuItems.addElement("Previouse");
            menuLabels.addElement("IT_MN_PREV");
            menuType.addElement("0");
            menuItems.addElement("Next");
            menuLabels.addElement("IT_MN_NEXT");
            menuType.addElement("0");
            break;
        }
        // Enter code menu
        case 5: {
            menuItems.addElement("Enter Password");
            menuLabels.addElement("EC_PASS");
            menuType.addElement("0");
            menuItems.addElement("Reminder");
            menuLabels.addElement("EC_REMD");
            menuType.addElement("0");
            break;
        }
        }

        return result;
    }

    /**
     * The same menus as the form above, in the canvas language: the key of each row, its text and
     * "1" for a row that opens a submenu.
     */
    public final void fillMenu(MainCanvas canvas, Vector keys, Vector labels, Vector flags, String window) {

        String[] names = null;
        int[] texts = null;
        String submenus = null;

        if (window == null)
            return;

        if (window.compareTo("GROUP_MAIN") == 0) {
            names = new String[] { "GP_ADD", "GP_MN_GRP", "GP_MN_TOOLS", "GP_MN_DONATE", "GP_MN_ABOUT", "GP_MN_EXIT" };
            texts = new int[] { 26, 27, 28, 87, 29, 11 };
            submenus = "011000";
        } else if (window.compareTo("GROUP_OPTN") == 0) {
            names = new String[] { "GP_ADD", "GP_OP_EDT", "GP_OP_DEL" };
            texts = new int[] { 2, 4, 5 };
            submenus = "000";
        } else if (window.compareTo("TOOLS") == 0) {
            names = new String[] { "TOOLS_PASS", "TOOLS_DELETEALL", "TOOLS_RESET" };
            texts = new int[] { 20, 6, 88 };
            submenus = "000";
        } else if (window.compareTo("ITEM_MAIN") == 0) {
            names = new String[] { "IT_MN_OPEN", "IT_MN_ADD", "IT_MN_EDIT", "IT_MN_DEL" };
            texts = new int[] { 1, 3, 4, 5 };
            submenus = "0001";
        } else if (window.compareTo("ITEM_DELETE") == 0) {
            names = new String[] { "IT_DEL_CUR", "IT_DEL_ALL" };
            texts = new int[] { 30, 31 };
            submenus = "00";
        } else if (window.compareTo("CALL") == 0) {
            names = new String[] { "CALL_MOBILE", "CALL_HOME" };
            texts = new int[] { 13, 14 };
            submenus = "00";
        } else if (window.compareTo("ENTER_CODE") == 0) {
            names = new String[] { "EC_PASS", "EC_REMD" };
            texts = new int[] { 33, 32 };
            submenus = "00";
        } else {
            return;
        }

        for (int i = 0; i < names.length; i++) {
            keys.addElement(names[i]);
            labels.addElement(canvas.resources.lookupString(texts[i]));
            flags.addElement(submenus.substring(i, i + 1));
        }
    }

    /**
     * The entry types 1 to 5 by name, in type order.
     */
    public final Vector loadItems(MainCanvas canvas) {

        Vector result = new Vector();

        result.addElement(canvas.resources.lookupString(22));
        result.addElement(canvas.resources.lookupString(23));
        result.addElement(canvas.resources.lookupString(20));
        result.addElement(canvas.resources.lookupString(24));
        result.addElement(canvas.resources.lookupString(25));

        return result;
    }

    /**
     * Removes spaces, dashes and brackets from a phone number. Returns null when anything else
     * than digits and a leading '+' is left, or no digit at all.
     */
    public final String toDialNumber(String text) {

        boolean hasDigit = false;
        StringBuffer number = new StringBuffer();

        if (text == null)
            return null;

        for (int i = 0; i < text.length(); i++) {

            char c = text.charAt(i);

            if (c >= '0' && c <= '9') {
                number.append(c);
                hasDigit = true;
            } else if (c == '+' && number.length() == 0) {
                number.append(c);
            } else if (c != ' ' && c != '-' && c != '(' && c != ')') {
                return null;
            }

        }

        return hasDigit ? number.toString() : null;
    }

    /**
     * Inserts the entry before the first one whose firstValue sorts after it; returns its index.
     */
    public final int insertSorted(Vector entries, Entry entry) {
        return insertOrdered(entries, entry, entry.firstValue);
    }

    /**
     * The entry at index was changed in place: moves it to its ordered place; returns the new index.
     */
    public final int updateSorted(Vector entries, Entry entry, int index) {
        entries.removeElementAt(index);
        return insertSorted(entries, entry);
    }

    /**
     * Inserts the group before the first one whose name sorts after it; returns its index.
     */
    public final int addRecord(Vector groups, Record group) {
        return insertOrdered(groups, group, group.name);
    }

    /**
     * The group at index was changed in place: moves it to its ordered place; returns the new index.
     */
    public final int updateRecord(Vector groups, Record group, int index) {
        groups.removeElementAt(index);
        return addRecord(groups, group);
    }

    private int insertOrdered(Vector items, Object item, String name) {

        int index = 0;
        int size = items.size();

        while (index < size) {
            Object other = items.elementAt(index);
            String otherName = (other instanceof Record) ? ((Record) other).name : ((Entry) other).firstValue;
            if (otherName.compareTo(name) > 0)
                break;
            index++;
        }

        items.insertElementAt(item, index);
        return index;
    }

    final public int minOf(int a, int b) {

        if (a > b)
            return b;
        else
            return a;

    }

    /**
     * Each CR or LF becomes one space, so the string keeps its length and its character positions.
     * A null or empty input returns null.
     */
    private String normalizeNewlines(String in) {

        char data;
        int length = 0;
        String result = null;

        if (in == null)
            return null;

        length = in.length();
        if (length == 0)
            return null;

        try {

            // Iterate thru characters
            result = new String("");
            for (int i = 0; i < length; i++) {

                data = in.charAt(i);

                // Strip away new line
                if (data == '\r' || data == '\n')
                    result += " ";
                else
                    result += data;

            }

        } catch (Exception e) {

            // No operation
            result = null;

        }

        return result;

    }

    /**
     * This splits text on spaces into non-empty words. Any word at least canvasWidth - 10 pixels
     * wide is cut into a head that fits and a tail. Null or empty text returns null.
     */
    public final Vector splitWords(String text, Font font, int canvasWidth) {

        int length = 0;
        int endIndex = 0;
        int normalTextLength = 0;
        String rest = null;
        String normalText = null;
        String currentWordStr = null;
        Vector words = new Vector();

        Vector result = new Vector();

        try {

            // Initiate str
            result.removeAllElements();

            if (text == null)
                return null;

            length = text.length();
            if (length == 0)
                return null;

            // First remove new line chars
            normalText = normalizeNewlines(text);
            normalTextLength = 0;

            if (normalText != null)
                normalTextLength = normalText.length();

            // Iterate thru characters
            for (int i = 0; i < normalTextLength; i++) {

                // Get a word
                endIndex = normalText.indexOf(" ", i);
                if (endIndex != -1) {
                    // Substrings come from the original text, using indexes found in normalText.
                    // Because the lengths match, the indexes line up, but a word taken from text
                    // can still contain a newline.
                    currentWordStr = text.substring(i, endIndex);
                    i = endIndex;
                } else {
                    currentWordStr = text.substring(i, normalTextLength);
                    i = normalTextLength;
                }

                // Test for good format
                rest = null;

                // Filter the word
                if (currentWordStr != null) {

                    // trim removes leading and trailing whitespace, including any newline at the
                    // edges, so blank words are skipped.
                    rest = currentWordStr.trim();
                    // Add it if length is larger enough
                    if (rest != null && rest.length() > 0)
                        words.addElement(rest);

                }

                // Null out
                rest = null;
                currentWordStr = null;

            }

            // Use the splitted words collection to wrap the text
            int count = words.size();

            for (int i = 0; i < count; i++) {

                currentWordStr = (String) words.elementAt(i);
                int width = font.stringWidth(currentWordStr);
                length = currentWordStr.length();

                // If a word is larger than the canvas width then we have
                // to truncate it in substrings and add them to the result
                // list as separate words
                if (width >= canvasWidth - 10) {

                    int startIndex = 0;
                    endIndex = 0;

                    // Find the first number of chars that fit the canvas
                    // length
                    do {

                        // The loop grows the prefix one character at a time until it reaches the
                        // limit or the end of the word.
                        endIndex += 1;

                    } while (font.substringWidth(currentWordStr, startIndex, endIndex) < canvasWidth - 10
                            && endIndex + startIndex < length);

                    // Step back to the last length that fits, keeping at least one char
                    if (endIndex > 1)
                        endIndex -= 1;

                    // An entire word fragment is found, so add it to the list
                    result.addElement(currentWordStr.substring(startIndex, endIndex));

                    // Continue with the next small word
                    startIndex = endIndex;
                    // The tail is added in one piece, so it can still be wider than the canvas.
                    // wrapLines will then give it a line of its own.
                    endIndex = length;
                    result.addElement(currentWordStr.substring(startIndex, endIndex));

                } else {

                    result.addElement(currentWordStr);

                }

                currentWordStr = null;

            }

        } catch (Exception e) {

            // No operation

        } finally {

            currentWordStr = null;
            normalText = null;
            if (words != null) {
                words.removeAllElements();
                words = null;
            }

        }

        return result;

    }

    /**
     * Words are packed into lines narrower than canvasWidth - 10, with one space between words.
     * The first word on a line is always accepted, so a word that is too wide still moves forward.
     * Null text returns null, and an exception returns null.
     */
    public final Vector wrapLines(String text, Font font, int canvasWidth) {

        boolean newLine = false;
        boolean firstInLine = true;
        int length = 0;
        int width = 0;
        int lineWidth = 0;
        int beginIndex = 0;
        int lastIndex = 0;
        String currentWordStr = null;
        Vector result = null;
        Vector words = null;

        try {

            // Split the text into words that fit the canvas
            words = splitWords(text, font, canvasWidth);
            if (words == null)
                return null;
            else
                result = new Vector();

            // Iterate thru words
            length = words.size();

            for (int i = 0; i < length; i++) {

                // Calculate the width of a word
                currentWordStr = (String) words.elementAt(i);
                // A word that is "\n" or has zero width ends the current line.
                width = font.stringWidth(currentWordStr);

                if (width != 0 && currentWordStr.compareTo("\n") != 0) {

                    // If this is the first word in the line it must be added to
                    // it indepenently of it's width (because in case of the
                    // fragmented words there might be a situation when all their
                    // fragment will not fit in a screen, so the code will never end).
                    if (firstInLine == true) {
                        lineWidth = width;
                        firstInLine = false;
                    } else {
                        // Calculate the width of the whole line
                        lineWidth += font.stringWidth(" ");
                        lineWidth += width;
                    }

                } else {
                    // Empty words and new line markers end the line
                    newLine = true;
                }

                // If the width of the line is small enough add another word
                if (lineWidth < canvasWidth - 10 && newLine != true) {
                    // Extend the line up to this word
                    lastIndex = i;
                } else {

                    // In all other cases we need to add what we have in our
                    // buffers to the result.
                    newLine = false;

                    // If the length of the line exceeded the maximum
                    // specified add this part to the list
                    String line = new String("");
                    // The line is words beginNeighbor..lastIndex joined by spaces. The current
                    // word i is not included, and it starts the next line.
                    for (int j = beginIndex; j <= lastIndex; j++) {

                        currentWordStr = (String) words.elementAt(j);

                        if (currentWordStr != null) {

                            if (currentWordStr.compareTo("\n") != 0) {

                                // Build the line string
                                line += currentWordStr;

                                if (j != lastIndex)
                                    line += " ";

                            }

                        }

                    }

                    // Add the generated string to the collection
                    result.addElement(line);
                    line = null;

                    // Make sure the current word remains for the next line
                    lineWidth = font.stringWidth((String) words.elementAt(i));
                    beginIndex = i;
                    lastIndex = i;

                }

            }

            // Now add the last item to the list
            if (lineWidth != 0 && firstInLine == false) {

                String line = new String("");
                for (int j = beginIndex; j <= lastIndex; j++) {

                    currentWordStr = (String) words.elementAt(j);

                    if (currentWordStr != null) {

                        if (currentWordStr.compareTo("\n") != 0) {

                            // Build the line string
                            line += currentWordStr;

                            if (j != lastIndex)
                                line += " ";

                        }

                    }

                }

                // Add the generated string to the collection
                result.addElement(line);
                line = null;

            }

        } catch (Exception e) {

            // Discard the partial result
            if (result != null) {
                result.removeAllElements();
                result = null;
            }

        } finally {

            // Release resources
            currentWordStr = null;
            if (words != null) {
                words.removeAllElements();
                words = null;
            }

        }

        return result;

    }

}
