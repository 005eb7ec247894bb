// Stand-in for IAIK's iaik.x509.extensions.IssuingDistributionPoint, written from this project's calls: the CRL
// extension 2.5.29.28, parsed by BouncyCastle 1.80.
package iaik.x509.extensions;

import iaik.asn1.ObjectID;
import iaik.x509.V3Extension;

import org.bouncycastle.asn1.x509.ReasonFlags;

public class IssuingDistributionPoint extends V3Extension {
    public static final ObjectID oid = new ObjectID("2.5.29.28");
    private final org.bouncycastle.asn1.x509.IssuingDistributionPoint idp_;

    // der: the extension value (the IssuingDistributionPoint SEQUENCE)
    public IssuingDistributionPoint(byte[] der) {
        idp_ = org.bouncycastle.asn1.x509.IssuingDistributionPoint.getInstance(der);
    }

    // the onlySomeReasons bit mask; -1 (all reasons) when the field is absent
    public int getReasonFlags() {
        ReasonFlags flags = idp_.getOnlySomeReasons();
        return flags == null ? -1 : flags.intValue();
    }
}
