// Stand-in for IAIK's iaik.x509.extensions.KeyUsage, written from this project's calls: the key-usage bits,
// indexed by X.509 bit number as the JDK's getKeyUsage() and X509CertSelector.setKeyUsage() index them.
package iaik.x509.extensions;

import iaik.x509.V3Extension;

public class KeyUsage extends V3Extension {
    private final boolean[] bits_ = new boolean[9];

    // bit: 0 = digitalSignature, 1 = nonRepudiation, ..., 8 = decipherOnly
    public void set(int bit) {
        bits_[bit] = true;
    }

    public boolean[] getBooleanArray() {
        return bits_.clone();
    }
}
