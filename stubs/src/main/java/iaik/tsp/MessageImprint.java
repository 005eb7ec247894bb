// Stand-in for IAIK's iaik.tsp.MessageImprint, written from this project's calls: the messageImprint of a TSTInfo
// (BouncyCastle 1.80 tsp.MessageImprint).
package iaik.tsp;

import iaik.asn1.structures.AlgorithmID;

public class MessageImprint {
    private final org.bouncycastle.asn1.tsp.MessageImprint imprint;

    MessageImprint(org.bouncycastle.asn1.tsp.MessageImprint imprint) {
        this.imprint = imprint;
    }

    public AlgorithmID getHashAlgorithm() {
        return new AlgorithmID(imprint.getHashAlgorithm());
    }

    public byte[] getHashedMessage() {
        return imprint.getHashedMessage();
    }
}
