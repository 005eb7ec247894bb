// Stand-in for IAIK's iaik.smime.ess.SigningCertificate, written from this project's calls: the value of the
// signing-certificate attribute, parsed by BouncyCastle 1.80 (ess.SigningCertificate).
package iaik.smime.ess;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.x509.PolicyInformation;

public class SigningCertificate {
    private final ESSCertID[] certIDs;
    private final PolicyInformation[] policies;

    protected SigningCertificate(ESSCertID[] certIDs, PolicyInformation[] policies) {
        this.certIDs = certIDs;
        this.policies = policies;
    }

    // for the SignerInfo stand-in; IllegalArgumentException when the value is not a SigningCertificate
    public SigningCertificate(ASN1Encodable value) {
        this(certIDs(org.bouncycastle.asn1.ess.SigningCertificate.getInstance(value).getCerts()),
                org.bouncycastle.asn1.ess.SigningCertificate.getInstance(value).getPolicies());
    }

    private static ESSCertID[] certIDs(org.bouncycastle.asn1.ess.ESSCertID[] ids) {
        ESSCertID[] result = new ESSCertID[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = new ESSCertID(ids[i]);
        }
        return result;
    }

    public ESSCertID[] getESSCertIDs() {
        return certIDs.clone();
    }

    // the policies field, or null when absent
    public PolicyInformation[] getPolicies() {
        return policies;
    }
}
