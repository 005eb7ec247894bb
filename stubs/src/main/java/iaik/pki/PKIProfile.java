// Stand-in for IAIK's iaik.pki.PKIProfile, written from this project's calls: the trust anchors the PKI module
// validates against (the JDK's PKIX TrustAnchors are made from them).
package iaik.pki;

import iaik.x509.X509Certificate;

public class PKIProfile {
    private final X509Certificate[] anchors_;

    public PKIProfile(X509Certificate... trustAnchors) {
        anchors_ = trustAnchors.clone();
    }

    public X509Certificate[] getTrustAnchors() {
        return anchors_.clone();
    }
}
