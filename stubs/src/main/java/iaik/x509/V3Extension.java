// Stand-in for IAIK's extension base class iaik.x509.V3Extension, written from this project's calls: the common
// type of the parsed X.509 extensions (the parsing itself is BouncyCastle 1.80's, in the subclasses).
package iaik.x509;

public abstract class V3Extension {
}
