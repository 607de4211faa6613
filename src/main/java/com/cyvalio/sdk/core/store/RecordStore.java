/*
 * Storage contract for RecordItem entries addressed by string id, with queries by type, group and
 * pending state, status and count updates, and group-wide clearing.
 */
package com.cyvalio.sdk.core.store;

import com.cyvalio.sdk.core.model.RecordItem;
import java.util.List;

public interface RecordStore {
    void add(RecordItem item);

    void remove(String id);

    boolean contains(String id);

    List<RecordItem> findByType(String channel);

    List<RecordItem> findByGroup(String gameId);

    List<RecordItem> getPending();

    List<RecordItem> getAll();

    void update(String id, int status, String message);

    void clearGroup(String gameId);

    void updateCount(String sendId, String action, int i);
}
