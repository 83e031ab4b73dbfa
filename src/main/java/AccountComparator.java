import javax.microedition.rms.RecordComparator;

/**
 * Account description record comparator for GTokenME.
 */
final class AccountComparator implements RecordComparator {
    private RecordDb db;

    /**
     * Constructs a new AccountComparator object.
     * @param db the RecordDb object
     */
    AccountComparator(RecordDb db) {
        this.db = db;
    }

    /**
     * Decodes just the name from a record for sorting purposes.
     * @param data the data bytes
     * @return just the name of the record
     */
    private String decodeName(byte[] data) {
        // The shared streams are closed right after each name is read, so sorting leaves no read
        // state behind in RecordDb.
        try {
            return db.readNameOf(data);
        } finally {
            db.closeStreamsOf();
        }
    }

    /**
     * Compares the two records.
     * @param data1 the data bytes of the first record
     * @param data2 the data bytes of the second record
     * @return the integer comparison result
     */
    public final int compare(byte[] data1, byte[] data2) {
        String name1 = decodeName(data1);
        String name2 = decodeName(data2);

        // Ordering ignores case, so names that differ only in case compare as equivalent.
        int cmp = name1.toLowerCase().compareTo(name2
            .toLowerCase());

        if (cmp < 0) {
            return PRECEDES;
        }
        if (cmp > 0) {
            return FOLLOWS;
        }
        if (cmp == 0) {
            return EQUIVALENT;
        }

        return cmp;
    }
}
