// Stand-in for IAIK's iaik.x509.ocsp.BasicOCSPResponse, written from this project's calls: a BasicOCSPResponse
// held by BouncyCastle 1.80 (BasicOCSPResp).
package iaik.x509.ocsp;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.SingleResp;

public class BasicOCSPResponse implements Response {
    final BasicOCSPResp basic_;

    public BasicOCSPResponse(BasicOCSPResp basic) {
        basic_ = basic;
    }

    public SingleResponse[] getSingleResponses() {
        SingleResp[] resps = basic_.getResponses();
        SingleResponse[] result = new SingleResponse[resps.length];
        for (int i = 0; i < resps.length; i++) {
            result[i] = new SingleResponse(resps[i]);
        }
        return result;
    }
}
