// Stand-in for IAIK's iaik.logging.TransactionId role type, written from this project's calls: an id that the PKI
// calls take for log correlation (no logging framework behind it).
package iaik.logging;

public interface TransactionId {
}
