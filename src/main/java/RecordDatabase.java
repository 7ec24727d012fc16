import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Each method opens the store, does its work and closes it again. Failures are reported through
 * errorCode and the return value, not through exceptions.
 */
public class RecordDatabase {

    /* ------------------------- STORE NAMES ---------------------------- */

    private RecordStore recordStore = null;
    public String userDbName = "userdb";
    public String groupDbName = "groupdb";
    public String reminderDbName = "reminderdb";

    /* ----------------------- ERROR CODES -------------------------- */

    public int errorCode = 0;

    /* ------------------------ PRIVATE MEMBERZ --------------------- */

    private String storeName;

    // Set the current store name by its name
    public final void setStoreName(String newName) {
        // A null name throws here.
        storeName = new String(newName);
    }

    // Set the current store name by its id
    public final void setStoreId(int storeId) {

        try {

            // For example, an id of 3 gives the store name "database3".
            storeName = new String("database");
            storeName += String.valueOf(storeId);

        } catch (Exception e) {
            // No operation
        }

    }

    // Open the store
    protected final void openStore() throws IOException {

        try {

            if (recordStore == null) {

                // The true argument creates the store if it does not exist. Nothing is opened if a
                // store is already held.
                recordStore = RecordStore.openRecordStore(storeName, true);
                if (recordStore == null)
                    throw new IOException("Record store not opened");

            }

        } catch (Exception e) {
            // Any failure is rethrown as an IOException, so callers only need to handle one
            // exception type.
            throw new IOException("" + e);
        }

    }

    // Close the store
    protected final void closeStore() {

        if (recordStore != null) {
            try {
                recordStore.closeRecordStore();
                recordStore = null;
            } catch (Exception e) {
                // No operation
            }
        }

    }

    // Delete the store
    public final void deleteStore() {

        try {
            closeStore();
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            // No operation
        }

    }

    // Reads the string kept in the first record, "0" if the store is empty
    public final String readFirstRecord() {

        ByteArrayInputStream byteInputStream = null;
        DataInputStream dataInputStream = null;
        String result = null;

        try {

            // An empty store yields "0".
            result = new String("0");
            openStore();

            // Start the enumeration
            RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
            if (enumeration.numRecords() != 0) {

                // Get the record id
                int id = enumeration.nextRecordId();
                try {

                    // Read the first element
                    byte[] data = new byte[recordStore.getRecordSize(id)+1];
                    byteInputStream = new ByteArrayInputStream(data);
                    dataInputStream = new DataInputStream(byteInputStream);

                    // The record is read into the buffer after the stream is created. This works
                    // because the stream reads from the same array.
                    recordStore.getRecord(id, data, 0);

                    // Fill in the string
                    result = dataInputStream.readUTF();

                    // Release all resources
                    byteInputStream.reset();

                } finally {

                    try {
                        if (byteInputStream != null)
                            byteInputStream.close();
                    } catch (Exception e) {
                        // No operation
                    }
                    try {
                        if (dataInputStream != null)
                            dataInputStream.close();
                    } catch (Exception e) {
                        // No operation
                    }
                    byteInputStream = null;
                    dataInputStream = null;

                }

            }

        } catch (Exception e) {

            // 8 means the read failed, and the caller then receives null.
            errorCode = 8;
            result = null;

        } finally {

            closeStore();

        }

        return result;

    }

    // Replaces the first record of the store with the given string
    public final boolean saveRecord(String input) {

        // Only one record is kept. The first enumerated record is overwritten, or the new one is
        // added to an empty store.
        byte[] data = null;
        boolean result = false;
        int id = -1;
        int oldSize = 0;

        // Null or empty input sets error code 1 and writes nothing.
        if (input == null || input.length() == 0) {
            errorCode = 1;
            return result;
        }

        errorCode = 0;
        try {

            // Find the previous record if any is present
            try {

                openStore();

                // Find the existing record
                RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
                int numRecords = enumeration.numRecords();
                if (numRecords != 0) {

                    // Get the record id; the record is kept until the new data is written over
                    // it, so a failed save leaves the old value.
                    id = enumeration.nextRecordId();
                    oldSize = recordStore.getRecordSize(id);

                }

                // Save the new data in the first record
                ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteOutputStream);

                try {

                    // Serialize the string
                    dataOutputStream.writeUTF(input);

                    // Get the serialized data
                    data = byteOutputStream.toByteArray();

                    // Store the data in first element; the room of the record it replaces counts
                    // as free
                    if (recordStore.getSizeAvailable() + oldSize + 10 < data.length) {
                        errorCode = 7;
                        throw new IOException("Out of memory");
                    } else {
                        if (id != -1)
                            recordStore.setRecord(id, data, 0, data.length);
                        else
                            recordStore.addRecord(data, 0, data.length);
                        byteOutputStream.reset();
                        result = true;
                    }

                } finally {

                    try {
                        if (byteOutputStream != null)
                            byteOutputStream.close();
                    } catch (Exception e) {
                        // No operation
                    }
                    try {
                        if (dataOutputStream != null)
                            dataOutputStream.close();
                    } catch (Exception e) {
                        // No operation
                    }
                    byteOutputStream = null;
                    dataOutputStream = null;

                }

            } catch (Exception e) {

                // A specific code set above in this call, such as 7, is kept. Otherwise the
                // failure is reported as 1.
                if (errorCode == 0) {
                    // Couldn't open record store
                    errorCode = 1;
                }
                result = false;

            }

        } finally {

            closeStore();

        }

        return result;

    }

}
