// Stand-in for IAIK's iaik.pki.revocation.RevocationStatus, written from this project's calls: the revocation
// status found for a certificate (by the JDK's PKIXRevocationChecker).
package iaik.pki.revocation;

public interface RevocationStatus {
}
