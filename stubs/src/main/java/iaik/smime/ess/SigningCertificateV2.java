// Stand-in for IAIK's iaik.smime.ess.SigningCertificateV2, written from this project's calls: the value of the
// signing-certificate-v2 attribute, parsed by BouncyCastle 1.80 (ess.SigningCertificateV2).
package iaik.smime.ess;

import org.bouncycastle.asn1.ASN1Encodable;

public class SigningCertificateV2 extends SigningCertificate {
    // for the SignerInfo stand-in; IllegalArgumentException when the value is not a SigningCertificateV2
    public SigningCertificateV2(ASN1Encodable value) {
        super(certIDs(org.bouncycastle.asn1.ess.SigningCertificateV2.getInstance(value).getCerts()),
                org.bouncycastle.asn1.ess.SigningCertificateV2.getInstance(value).getPolicies());
    }

    private static ESSCertID[] certIDs(org.bouncycastle.asn1.ess.ESSCertIDv2[] ids) {
        ESSCertID[] result = new ESSCertIDv2[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = new ESSCertIDv2(ids[i]);
        }
        return result;
    }
}
