package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

/** Stand-in for the Wearable DataEventBuffer: the events of one delivery. */
public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    /**
     * The status is a fixed success, whatever the events.
     */
    public Status getStatus() {
        return new Status(true);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }
}
