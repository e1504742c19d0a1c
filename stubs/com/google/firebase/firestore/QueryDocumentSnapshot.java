// Stand-in for Cloud Firestore's QueryDocumentSnapshot: one document of a query result, known by id.
package com.google.firebase.firestore;

public final class QueryDocumentSnapshot {
    private final String id;

    QueryDocumentSnapshot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
