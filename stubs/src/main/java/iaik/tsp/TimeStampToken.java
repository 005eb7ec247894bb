// Stand-in for IAIK's iaik.tsp.TimeStampToken, written from this project's calls: an RFC 3161 time-stamp token
// (ContentInfo(SignedData(TSTInfo))) parsed and verified by BouncyCastle 1.80 (tsp.TimeStampToken); the TSA
// certificate is handed to the iaik.x509 stand-in.
package iaik.tsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.x509.X509Certificate;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TSPException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Date;

public class TimeStampToken {
    private final org.bouncycastle.tsp.TimeStampToken token;
    private final ASN1Primitive contentInfo;
    private X509Certificate tsaCertificate;

    public TimeStampToken(ASN1Object contentInfo) throws CodingException {
        this(contentInfo.toASN1Primitive());
    }

    // the DER ContentInfo of the token (only the first object is read)
    public TimeStampToken(byte[] der) throws CodingException {
        this(parse(der));
    }

    private TimeStampToken(ASN1Primitive contentInfo) throws CodingException {
        this.contentInfo = contentInfo;
        try {
            token = new org.bouncycastle.tsp.TimeStampToken(ContentInfo.getInstance(contentInfo));
        } catch (TSPException | IOException | IllegalArgumentException | ClassCastException e) {
            throw new CodingException("Invalid time-stamp token: " + e.getMessage(), e);
        }
    }

    private static ASN1Primitive parse(byte[] der) throws CodingException {
        try (ASN1InputStream in = new ASN1InputStream(der)) {
            ASN1Primitive p = in.readObject();
            if (p == null) {
                throw new CodingException("Empty time-stamp token");
            }
            return p;
        } catch (IOException e) {
            throw new CodingException("Invalid time-stamp token: " + e.getMessage(), e);
        }
    }

    public TSTInfo getTSTInfo() {
        return new TSTInfo(token.getTimeStampInfo());
    }

    // genTime of the TSTInfo
    public Date getTime() {
        return token.getTimeStampInfo().getGenTime();
    }

    // the embedded certificate that matches the token's signer id, or null
    @SuppressWarnings("unchecked")
    public X509Certificate getSigningCertificate() {
        if (tsaCertificate == null) {
            Collection<X509CertificateHolder> matches = token.getCertificates().getMatches(token.getSID());
            if (!matches.isEmpty()) {
                try {
                    tsaCertificate = new X509Certificate(matches.iterator().next().getEncoded());
                } catch (CertificateException | IOException e) {
                    return null;
                }
            }
        }
        return tsaCertificate;
    }

    public X509Certificate getTSACertificate() {
        return getSigningCertificate();
    }

    // token signature and ESS signing-certificate binding, with the embedded TSA certificate (BC validate)
    public void verify() throws TspVerificationException {
        verify(null);
    }

    // the same with the given TSA certificate (null: the embedded one); for the other stand-ins
    public void verify(java.security.cert.X509Certificate tsaCertificate) throws TspVerificationException {
        java.security.cert.X509Certificate cert = tsaCertificate != null ? tsaCertificate : getSigningCertificate();
        if (cert == null) {
            throw new TspVerificationException("The time-stamp token embeds no TSA certificate");
        }
        try {
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().build(cert));
        } catch (TSPException | OperatorCreationException | IllegalArgumentException e) {
            throw new TspVerificationException("Time-stamp token does not verify: " + e.getMessage(), e);
        }
    }

    // the DER encoding of the token's ContentInfo
    public byte[] getEncoded() {
        try {
            return contentInfo.getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
