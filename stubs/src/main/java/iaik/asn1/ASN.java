// Stand-in for IAIK's iaik.asn1.ASN, written from this project's calls: the ASN.1 types the project compares (by tag).
package iaik.asn1;

import org.bouncycastle.asn1.BERTags;

public final class ASN {
    public static final ASN UTCTime = new ASN(BERTags.UTC_TIME, "UTCTime");
    public static final ASN GeneralizedTime = new ASN(BERTags.GENERALIZED_TIME, "GeneralizedTime");

    private final int tag;
    private final String name;

    private ASN(int tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ASN && ((ASN) o).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }

    @Override
    public String toString() {
        return name;
    }
}
