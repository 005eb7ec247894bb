// Stand-in for IAIK's iaik.logging.impl.TransactionIdImpl, written from this project's calls: holds a transaction
// id string (plain Java, nothing handed on).
package iaik.logging.impl;

import iaik.logging.TransactionId;

public class TransactionIdImpl implements TransactionId {
    private final String id_;

    public TransactionIdImpl(String id) {
        id_ = id;
    }

    @Override
    public String toString() {
        return id_;
    }
}
