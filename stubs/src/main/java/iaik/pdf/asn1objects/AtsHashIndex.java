// Stand-in for IAIK's iaik.pdf.asn1objects.AtsHashIndex, written from this project's calls: the type of the
// ats-hash-index-v3 attribute (EN 319 122-1), an unsigned attribute of an archive time-stamp token's SignerInfo.
package iaik.pdf.asn1objects;

import iaik.asn1.ObjectID;

public final class AtsHashIndex {
    public static final ObjectID oid = new ObjectID("0.4.0.19122.1.5");

    private AtsHashIndex() {
    }
}
