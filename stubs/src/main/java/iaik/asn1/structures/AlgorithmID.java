// Stand-in for IAIK's iaik.asn1.structures.AlgorithmID, written from this project's calls: an algorithm identifier
// held as a BouncyCastle 1.80 AlgorithmIdentifier, named through BC's DefaultAlgorithmNameFinder.
package iaik.asn1.structures;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

import java.security.NoSuchAlgorithmException;

public class AlgorithmID {
    private static final DefaultAlgorithmNameFinder NAMES = new DefaultAlgorithmNameFinder();

    private final AlgorithmIdentifier algorithm;

    // for the other stand-ins
    public AlgorithmID(AlgorithmIdentifier algorithm) {
        this.algorithm = algorithm;
    }

    // the JCA name, e.g. "SHA1", "SHA256" (usable with MessageDigest.getInstance)
    public String getImplementationName() throws NoSuchAlgorithmException {
        if (!NAMES.hasAlgorithmName(algorithm.getAlgorithm())) {
            throw new NoSuchAlgorithmException("Unknown algorithm " + algorithm.getAlgorithm().getId());
        }
        return NAMES.getAlgorithmName(algorithm.getAlgorithm());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AlgorithmID && algorithm.equals(((AlgorithmID) o).algorithm);
    }

    @Override
    public int hashCode() {
        return algorithm.hashCode();
    }

    @Override
    public String toString() {
        return NAMES.getAlgorithmName(algorithm.getAlgorithm());
    }
}
