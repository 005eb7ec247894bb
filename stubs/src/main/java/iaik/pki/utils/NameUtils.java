// Stand-in for IAIK's iaik.pki.utils.NameUtils, written from this project's calls: the JDK's canonical form of a
// distinguished name (X500Principal.CANONICAL).
package iaik.pki.utils;

import iaik.asn1.structures.Name;

import javax.security.auth.x500.X500Principal;

public final class NameUtils {
    private NameUtils() {
    }

    public static String getNormalizedName(Name name) throws UtilsException {
        try {
            return new X500Principal(name.getEncoded()).getName(X500Principal.CANONICAL);
        } catch (RuntimeException e) {
            throw new UtilsException("not a distinguished name: " + name, e);
        }
    }
}
