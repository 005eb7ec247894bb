// Stand-in for IAIK's iaik.cms.RevocationInfoChoices, written from this project's calls: SignedData.crls read by
// BouncyCastle 1.80 (CRLs go to the iaik.x509 stand-in, OCSP responses to OCSPRevocationInfo).
package iaik.cms;

import iaik.x509.X509CRL;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.BasicOCSPResponse;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.ocsp.OCSPResponse;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cms.CMSSignedData;

import java.io.IOException;
import java.security.cert.CRLException;
import java.util.ArrayList;
import java.util.List;

public class RevocationInfoChoices {
    private final CMSSignedData signedData;

    RevocationInfoChoices(CMSSignedData signedData) {
        this.signedData = signedData;
    }

    // the X.509 CRLs (undecodable ones are left out)
    public X509CRL[] getX509CRLs() {
        List<X509CRL> list = new ArrayList<>();
        for (X509CRLHolder holder : signedData.getCRLs().getMatches(null)) {
            try {
                list.add(new X509CRL(holder.getEncoded()));
            } catch (CRLException | IOException e) {
                // not a usable CRL
            }
        }
        return list.toArray(new X509CRL[0]);
    }

    // the other revocation infos id-ri-ocsp-response (OCSPResponse, RFC 5940) and id-pkix-ocsp-basic
    // (BasicOCSPResponse, as DSS also writes them); never null
    @SuppressWarnings("unchecked")
    public OCSPRevocationInfo[] getOCSPRevocationInfos() throws CMSParsingException {
        List<OCSPRevocationInfo> list = new ArrayList<>();
        try {
            for (Object o : signedData.getOtherRevocationInfo(CMSObjectIdentifiers.id_ri_ocsp_response).getMatches(null)) {
                list.add(new OCSPRevocationInfo(OCSPResponse.getInstance(o), null));
            }
            for (Object o : signedData.getOtherRevocationInfo(OCSPObjectIdentifiers.id_pkix_ocsp_basic).getMatches(null)) {
                list.add(new OCSPRevocationInfo(null, BasicOCSPResponse.getInstance((ASN1Encodable) o)));
            }
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CMSParsingException("Invalid OCSP revocation info: " + e.getMessage(), e);
        }
        return list.toArray(new OCSPRevocationInfo[0]);
    }
}
