// Stand-in for IAIK's iaik.x509.ocsp.SingleResponse, written from this project's calls: one SingleResponse of a
// basic OCSP response (BouncyCastle 1.80 SingleResp).
package iaik.x509.ocsp;

import org.bouncycastle.cert.ocsp.SingleResp;

public class SingleResponse {
    private final SingleResp resp_;

    SingleResponse(SingleResp resp) {
        resp_ = resp;
    }

    public ReqCert getReqCert() {
        return new ReqCert(resp_.getCertID());
    }
}
