package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Wearable NodeApi: a connected client has one connected peer, else none. */
public class NodeApi {
    private static final Node PEER = new Node("peer");

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<>(new GetConnectedNodesResult(client.isConnected() ? Collections.singletonList(PEER) : Collections.<Node>emptyList()));
    }

    /**
     * The listener is ignored, so onPeerConnected and onPeerDisconnected are never called.
     */
    public void addListener(GoogleApiClient client, NodeListener listener) {
    }

    public void removeListener(GoogleApiClient client, NodeListener listener) {
    }

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        public GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }
}
