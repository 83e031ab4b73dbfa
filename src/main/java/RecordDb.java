import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Record database accessor for GTokenME.
 */
public final class RecordDb {
    private RecordStore store;
    private ByteArrayInputStream byteIn;
    private DataInputStream dataIn;
    /**
     * Holds the name read by the last readName call; readRecord pairs it with dataIn positioned
     * just after that name, so the two calls must run on the same record.
     */
    private String currentName;
    private RecordEnumeration enumeration;

    /**
     * Returns the record enumeration.
     * @param filter the RecordFilter object
     * @param comp the RecordComparator object
     * @return a RecordEnumeration object
     */
    private RecordEnumeration enumerateRecords(RecordFilter filter,
                                               RecordComparator comp) {
        try {
            // With keepUpdated false, the enumeration does not follow later changes to the store.
            return store.enumerateRecords(null, comp, false);
        } catch (RecordStoreNotOpenException ex) {
            throw new AppException();
        }
    }

    /**
     * Closes resources.
     */
    private void closeStreams() {
        try {
            if (dataIn != null) {
                dataIn.close();
                dataIn = null;
            }

            if (byteIn != null) {
                byteIn.close();
                byteIn = null;
            }
        } catch (IOException ex) {
            throw new AppException();
        }
    }

    /**
     * Finds the record based on the name.
     * @param name the name of the record
     * @return the record ID
     */
    private int findRecordId(String name) {
        // Linear scan by exact name. Returns the first match, or 0 when none matches, since RMS
        // record ids start at 1. On a match the read streams stay open after the name.
        RecordEnumeration rs = enumerateRecords(null, null);

        try {
            while (rs.hasNextElement()) {
                int id;
                byte[] recordData;

                try {
                    id = rs.nextRecordId();
                    recordData = store.getRecord(id);
                } catch (RecordStoreException ex) {
                    throw new AppException();
                }

                String curName = readName(recordData);

                if (curName.equals(name)) {
                    return id;
                }
            }
        } finally {
            // The enumeration is destroyed on every exit, including a match or a read failure.
            rs.destroy();
        }

        return 0;
    }

    /**
     * Constructs a new RecordDb object.
     */
    public RecordDb() {
        try {
            // The store is created on first use.
            store = RecordStore.openRecordStore("AccountDB", true);
        } catch (RecordStoreFullException ex) {
            throw new AppException("No memory left for " +
                "account DB.");
        } catch (RecordStoreException ex) {
            throw new AppException();
        }
    }

    /**
     * Closes the database.
     */
    public final void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException ex) {
            throw new AppException();
        }
    }

    /**
     * Deletes the record based on the name.
     * @param name the name of the record
     */
    public final void deleteRecord(String name) {
        int recordId = findRecordId(name);

        // With no match there is nothing to delete, but the streams left by the scan are still
        // closed.
        if (recordId == 0) {
            closeStreams();
            return;
        }

        try {
            store.deleteRecord(recordId);
        } catch (RecordStoreException ex) {
            throw new AppException();
        } finally {
            closeStreams();
        }
    }

    /**
     * Saves or adds the record.
     * @param oldName the original name of the account record
     * @param rec the AccountRecord object
     */
    public final void saveRecord(String oldName,
                                 AccountRecord rec) {
        // Record layout: name and secret as modified UTF-8, then type and counter as 4-byte ints;
        // readName and readRecord read them in this order.
        ByteArrayOutputStream byteOut =
            new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        byte[] dat;
        int len;

        try {
            try {
                dataOut.writeUTF(rec.name);
                dataOut.writeUTF(rec.secret);
                dataOut.writeInt(rec.type);
                dataOut.writeInt(rec.counter);
                dat = byteOut.toByteArray();
                len = byteOut.size();
            } finally {
                dataOut.close();
                byteOut.close();
            }
        } catch (IOException ex) {
            throw new AppException();
        }

        // oldName selects the entry to replace; with no match, the data is added as a new record.
        int recordId = findRecordId(oldName);

        try {
            if (recordId == 0) {
                store.addRecord(dat, 0, len);
            } else {
                try {
                    store.setRecord(recordId, dat, 0, len);
                } finally {
                    // The matching scan left the streams open, so they are closed here.
                    closeStreams();
                }
            }
        } catch (RecordStoreException ex) {
            throw new AppException();
        }
    }

    /**
     * Returns the record name from the stream.
     * @param bytes the source data byte array
     * @return the account record name
     */
    private String readName(byte[] bytes) {
        try {
            byteIn = new ByteArrayInputStream(bytes);
            dataIn = new DataInputStream(byteIn);

            currentName = dataIn.readUTF();
            return currentName;
        } catch (IOException ex) {
            throw new AppException();
        }
    }

    /**
     * Reads the record from the stream.
     * @return the AccountRecord object
     */
    private AccountRecord readRecord() {
        try {
            AccountRecord rec = new AccountRecord();
            // The name comes from the preceding readName, and dataIn must still be positioned
            // after it.
            rec.name = currentName;
            rec.secret = dataIn.readUTF();
            rec.type = dataIn.readInt();
            rec.counter = dataIn.readInt();
            return rec;
        } catch (IOException ex) {
            throw new AppException();
        } finally {
            // Streams are closed after every record, so each readRecord needs a fresh readName
            // before it.
            closeStreams();
        }
    }

    /**
     * Loads an account record.
     * @param name the name of the record to load
     * @return the AccountRecord object
     */
    public final AccountRecord loadRecord(String name) {
        // A match leaves the streams at that record, and readRecord continues from there.
        if (findRecordId(name) == 0) {
            return null;
        }

        return readRecord();
    }

    /**
     * Starts enumerating the database.
     */
    public final void startEnumeration() {
        enumeration = enumerateRecords(null, new AccountComparator(this));
    }

    /**
     * Returns the next record from the enumeration.
     * @return the next AccountRecord object
     */
    public final AccountRecord nextRecord() {
        // An exhausted enumeration is destroyed at once. After that, and before any
        // startEnumeration, this returns null.
        if ((enumeration != null) && !enumeration.hasNextElement()) {
            enumeration.destroy();
            enumeration = null;
        }

        if (enumeration == null) {
            return null;
        }

        byte[] bytes;

        try {
            bytes = enumeration.nextRecord();
        } catch (RecordStoreException ex) {
            throw new AppException();
        }

        // The name is read first to position dataIn for readRecord.
        readName(bytes);
        return readRecord();
    }

    /**
     * Closes the read streams.
     */
    void closeStreamsOf() {
        closeStreams();
    }

    /**
     * Reads the record name from the given data.
     * @param bytes the source data byte array
     * @return the account record name
     */
    String readNameOf(byte[] bytes) {
        // This uses the same shared streams as readRecord, so the caller closes them before the
        // next readName and readRecord pair.
        return readName(bytes);
    }
}
