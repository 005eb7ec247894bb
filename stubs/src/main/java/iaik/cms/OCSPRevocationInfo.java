// Stand-in for IAIK's iaik.cms.OCSPRevocationInfo, written from this project's calls: an OCSP response of
// SignedData.crls, decoded by BouncyCastle 1.80 and handed to the iaik.x509.ocsp stand-in.
package iaik.cms;

import iaik.asn1.CodingException;
import iaik.x509.ocsp.BasicOCSPResponse;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPResp;

public class OCSPRevocationInfo {
    private final org.bouncycastle.asn1.ocsp.OCSPResponse response; // id-ri-ocsp-response, or
    private final org.bouncycastle.asn1.ocsp.BasicOCSPResponse basic; // id-pkix-ocsp-basic

    OCSPRevocationInfo(org.bouncycastle.asn1.ocsp.OCSPResponse response,
                       org.bouncycastle.asn1.ocsp.BasicOCSPResponse basic) {
        this.response = response;
        this.basic = basic;
    }

    public BasicOCSPResponse getBasicResponse() throws CodingException {
        if (basic != null) {
            return new BasicOCSPResponse(new BasicOCSPResp(basic));
        }
        try {
            Object o = new OCSPResp(response).getResponseObject();
            if (!(o instanceof BasicOCSPResp)) {
                throw new CodingException("OCSP response (status " + response.getResponseStatus().getIntValue()
                        + ") holds no basic response");
            }
            return new BasicOCSPResponse((BasicOCSPResp) o);
        } catch (OCSPException | IllegalArgumentException e) {
            throw new CodingException("Invalid OCSP response: " + e.getMessage(), e);
        }
    }
}
