// Stand-in for IAIK's iaik.pdf.asn1objects.SpUserNotice, written from this project's calls: the sp-user-notice
// policy qualifier, parsed by BouncyCastle 1.80 (esf.SPUserNotice).
package iaik.pdf.asn1objects;

import iaik.asn1.ObjectID;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.esf.SPUserNotice;
import org.bouncycastle.asn1.esf.SigPolicyQualifierInfo;
import org.bouncycastle.asn1.x509.NoticeReference;

public class SpUserNotice extends SignaturePolicyQualifierInfo {
    public static final ObjectID oid = new ObjectID("1.2.840.113549.1.9.16.5.2");

    private final SPUserNotice notice;

    SpUserNotice(SigPolicyQualifierInfo info) {
        super(info);
        this.notice = SPUserNotice.getInstance(info.getSigQualifier());
    }

    // e.g. "noticeRef: ACME, numbers 1, 2; explicitText: Signed under the ACME policy"
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        NoticeReference ref = notice.getNoticeRef();
        if (ref != null) {
            sb.append("noticeRef: ").append(ref.getOrganization().getString()).append(", numbers");
            String sep = " ";
            for (ASN1Integer n : ref.getNoticeNumbers()) {
                sb.append(sep).append(n.getValue());
                sep = ", ";
            }
        }
        if (notice.getExplicitText() != null) {
            sb.append(sb.length() > 0 ? "; " : "").append("explicitText: ").append(notice.getExplicitText().getString());
        }
        return sb.toString();
    }
}
