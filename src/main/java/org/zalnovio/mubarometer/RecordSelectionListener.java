/*
 * Callback that tracks selected records by their long id.
 */
package org.zalnovio.mubarometer;

public interface RecordSelectionListener {
    boolean isRecordSelected(long id);
    void addRecord(long id);
    void removeRecord(long id);
}
