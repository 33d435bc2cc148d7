import javax.microedition.rms.RecordStore;

/**
 * The records of one RecordStore, addressed by record id.
 */
public class SaveStore {
    private RecordStore recordStore;

    public SaveStore(String paramString) {
        try {
            this.recordStore = RecordStore.openRecordStore(paramString, true);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * The record's bytes, or null when the record does not exist.
     */
    public byte[] read(int paramInt) {
        try {
            if (paramInt < this.recordStore.getNextRecordID()) {
                return this.recordStore.getRecord(paramInt);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * Adds empty records until the id exists, then sets it.
     */
    public void write(int paramInt, byte[] paramArrayOfByte) {
        try {
            while (this.recordStore.getNextRecordID() <= paramInt) {
                this.recordStore.addRecord(null, 0, 0);
            }
            this.recordStore.setRecord(paramInt, paramArrayOfByte, 0,
                    paramArrayOfByte.length);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}
