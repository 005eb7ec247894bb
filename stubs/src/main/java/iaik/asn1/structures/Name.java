// Stand-in for IAIK's iaik.asn1.structures.Name, written from this project's calls: an X.500 distinguished name
// held as a JDK X500Principal (equality by the canonical DN).
package iaik.asn1.structures;

import javax.security.auth.x500.X500Principal;
import java.security.Principal;

public class Name implements Principal {
    private final X500Principal principal;

    public Name(byte[] derEncodedName) {
        this.principal = new X500Principal(derEncodedName);
    }

    public byte[] getEncoded() {
        return principal.getEncoded();
    }

    @Override
    public String getName() {
        return principal.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Name && principal.equals(((Name) o).principal);
    }

    @Override
    public int hashCode() {
        return principal.hashCode();
    }

    @Override
    public String toString() {
        return getName();
    }
}
