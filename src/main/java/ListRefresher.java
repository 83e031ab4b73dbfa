/**
 * List refresher.
 */
final class ListRefresher implements Runnable {
    private AccountListScreen owner;

    /**
     * Constructs a new ListRefresher object.
     * @param owner the AccountListScreen object
     */
    ListRefresher(AccountListScreen owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the list.
     */
    public final void run() {
        // Next list row to fill; rows that already exist are overwritten in place rather than
        // rebuilt.
        int itemIndex = 0;
        // Records come back in name order through AccountComparator, and nextRecord returns null
        // once all have been read.
        GTokenME.recordDb.startEnumeration();

        AccountRecord rec;

        for (;;) {
            rec = GTokenME.recordDb.nextRecord();

            if (rec == null) {
                break;
            }

            String code = null;

            try {
                byte[] key = Base32.decode(rec.secret);
                // A fresh HMAC is keyed with each record's decoded secret.
                HmacSha1 hmac = new HmacSha1(new Sha1Digest());
                hmac.setKey(new ByteBlock(key));

                OtpGenerator generator = new OtpGenerator(hmac);

                // Type 0 yields the code for the current time step and type 1 the code for the
                // stored counter; any other type aborts the refresh.
                if (rec.type == 0) {
                    code = generator.currentCode();
                } else if (rec.type == 1) {
                    code = generator.generate(rec.counter);
                } else {
                    throw new AppException();
                }
            } catch (DecodeException err) {
                // A secret that fails to decode stops the whole refresh instead of skipping that
                // entry.
                throw new AppException();
            }

            // Each row reads like "name", then a newline and "(123456)".
            String str = rec.name + "\n(" + code + ")";

            if (itemIndex < owner.getAccountList().size()) {
                owner.getAccountList().set(itemIndex, str, null);
            } else {
                owner.getAccountList().append(str, null);
            }

            itemIndex++;
        }

        // Clean up remaining items.
        while (owner.getAccountList().size() > itemIndex) {
            owner.getAccountList().delete(itemIndex);
        }

        // Edit and Delete are only offered while the list has at least one entry.
        if (owner.getAccountList().size() > 0) {
            owner.getAccountList()
                .addCommand(owner.getEditCommand());
            owner.getAccountList()
                .addCommand(owner.getDeleteCommand());
        } else {
            owner.getAccountList()
                .removeCommand(owner.getEditCommand());
            owner.getAccountList()
                .removeCommand(owner.getDeleteCommand());
        }
    }
}
