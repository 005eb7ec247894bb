// Stand-in for IAIK's iaik.pki.store.certstore.selector.X509CertSelector, written from this project's calls: the
// JDK's X509CertSelector, set from an iaik Name.
package iaik.pki.store.certstore.selector;

import iaik.asn1.structures.Name;

import javax.security.auth.x500.X500Principal;

public class X509CertSelector extends java.security.cert.X509CertSelector {
    // matches certificates whose subject is name
    public void setSubjectDN(Name name) {
        setSubject(new X500Principal(name.getEncoded()));
    }
}
