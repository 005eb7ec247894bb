// Stand-in for IAIK's iaik.x509.ocsp.OCSPResponse, written from this project's calls: an OCSPResponse held by
// BouncyCastle 1.80 (OCSPResp); only successful basic responses are accepted. Equality by encoding.
package iaik.x509.ocsp;

import iaik.asn1.CodingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;

public class OCSPResponse {
    private final OCSPResp resp_;
    private final BasicOCSPResponse basic_;

    public OCSPResponse(byte[] der) throws UnknownResponseException, CodingException {
        try {
            resp_ = new OCSPResp(der);
        } catch (IOException | RuntimeException e) {
            throw new CodingException("not an OCSP response: " + e.getMessage(), e);
        }
        basic_ = basic(resp_);
    }

    public OCSPResponse(InputStream in) throws UnknownResponseException, CodingException, IOException {
        this(in.readAllBytes());
    }

    // a successful response carrying basic
    public OCSPResponse(BasicOCSPResponse basic) throws CodingException {
        try {
            resp_ = new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, basic.basic_);
        } catch (OCSPException e) {
            throw new CodingException(e.getMessage(), e);
        }
        basic_ = basic;
    }

    private static BasicOCSPResponse basic(OCSPResp resp) throws UnknownResponseException, CodingException {
        if (resp.getStatus() != OCSPRespBuilder.SUCCESSFUL) {
            throw new UnknownResponseException("OCSP response status " + resp.getStatus() + " carries no response");
        }
        Object o;
        try {
            o = resp.getResponseObject();
        } catch (OCSPException | RuntimeException e) {
            throw new CodingException("bad OCSP response bytes: " + e.getMessage(), e);
        }
        if (!(o instanceof BasicOCSPResp)) {
            throw new UnknownResponseException("not an id-pkix-ocsp-basic response");
        }
        return new BasicOCSPResponse((BasicOCSPResp) o);
    }

    public Response getResponse() {
        return basic_;
    }

    public byte[] getEncoded() {
        try {
            return resp_.getEncoded();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OCSPResponse && resp_.equals(((OCSPResponse) o).resp_);
    }

    @Override
    public int hashCode() {
        return resp_.hashCode();
    }
}
