// Stand-in for IAIK's iaik.smime.ess.ESSCertID, written from this project's calls: an ESSCertID of the
// signing-certificate attribute (BouncyCastle 1.80 ess.ESSCertID); its hash algorithm is SHA-1.
package iaik.smime.ess;

import iaik.asn1.structures.AlgorithmID;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class ESSCertID {
    private final AlgorithmID hashAlgorithm;
    private final byte[] certHash;

    ESSCertID(AlgorithmID hashAlgorithm, byte[] certHash) {
        this.hashAlgorithm = hashAlgorithm;
        this.certHash = certHash;
    }

    ESSCertID(org.bouncycastle.asn1.ess.ESSCertID id) {
        this(new AlgorithmID(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)), id.getCertHash());
    }

    public AlgorithmID getHashAlgorithm() {
        return hashAlgorithm;
    }

    public byte[] getCertHash() {
        return certHash.clone();
    }
}
