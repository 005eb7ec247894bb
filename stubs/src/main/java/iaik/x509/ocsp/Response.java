// Stand-in for IAIK's OCSP response role type iaik.x509.ocsp.Response, written from this project's calls: the
// typed content of an OCSPResponse's responseBytes (only the basic type here, BouncyCastle 1.80).
package iaik.x509.ocsp;

public interface Response {
}
