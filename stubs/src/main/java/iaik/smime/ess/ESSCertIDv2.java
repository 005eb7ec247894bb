// Stand-in for IAIK's iaik.smime.ess.ESSCertIDv2, written from this project's calls: an ESSCertIDv2 of the
// signing-certificate-v2 attribute (BouncyCastle 1.80 ess.ESSCertIDv2; hash algorithm default SHA-256).
package iaik.smime.ess;

import iaik.asn1.structures.AlgorithmID;

public class ESSCertIDv2 extends ESSCertID {
    ESSCertIDv2(org.bouncycastle.asn1.ess.ESSCertIDv2 id) {
        super(new AlgorithmID(id.getHashAlgorithm()), id.getCertHash());
    }
}
