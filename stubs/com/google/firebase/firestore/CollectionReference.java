// Stand-in for Cloud Firestore's CollectionReference: a collection of the in-memory database, held
// as the ids of its documents. get() answers with a snapshot of them as a completed Task.
package com.google.firebase.firestore;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class CollectionReference {
    private static final String TAG = "FirebaseFirestore";

    private final String path;
    private final Set<String> documentIds = new LinkedHashSet<>();

    CollectionReference(String path) {
        this.path = path;
    }

    /** Test-only: adds a document with this id to the collection. */
    public synchronized void addDocument(String id) {
        documentIds.add(id);
    }

    public synchronized Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (String id : documentIds) {
            documents.add(new QueryDocumentSnapshot(id));
        }
        Log.d(TAG, "get " + path + ": " + documents.size() + " documents");
        return Tasks.forResult(new QuerySnapshot(documents));
    }
}
