// Stand-in for IAIK's iaik.x509.attr.V2Form, written from this project's calls: the v2Form issuer of an attribute
// certificate, read with BouncyCastle 1.80.
package iaik.x509.attr;

import iaik.asn1.structures.Name;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;

public class V2Form extends AttCertIssuer {
    private final org.bouncycastle.asn1.x509.V2Form form_;

    V2Form(org.bouncycastle.asn1.x509.V2Form form) {
        form_ = form;
    }

    @Override
    public int getVForm() {
        return 2;
    }

    // the first directoryName of issuerName; null when there is none
    public Name getIssuerDN() {
        if (form_.getIssuerName() == null) {
            return null;
        }
        for (GeneralName gn : form_.getIssuerName().getNames()) {
            if (gn.getTagNo() == GeneralName.directoryName) {
                try {
                    return new Name(X500Name.getInstance(gn.getName()).getEncoded());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return null;
    }
}
