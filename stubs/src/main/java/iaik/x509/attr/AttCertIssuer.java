// Stand-in for IAIK's iaik.x509.attr.AttCertIssuer, written from this project's calls: the issuer field of an
// attribute certificate (BouncyCastle 1.80 ASN.1); this class is the v1 form (GeneralNames), V2Form the v2 form.
package iaik.x509.attr;

public class AttCertIssuer {
    AttCertIssuer() {
    }

    static AttCertIssuer of(org.bouncycastle.asn1.x509.AttCertIssuer issuer) {
        if (issuer.getIssuer() instanceof org.bouncycastle.asn1.x509.V2Form) {
            return new V2Form((org.bouncycastle.asn1.x509.V2Form) issuer.getIssuer());
        }
        return new AttCertIssuer();
    }

    // 1 = v1Form (GeneralNames), 2 = v2Form
    public int getVForm() {
        return 1;
    }
}
