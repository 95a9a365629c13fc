package com.google.android.gms.wearable;

/** Stand-in for a Wearable node: the one peer device of the in-process link. */
public class Node {
    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
