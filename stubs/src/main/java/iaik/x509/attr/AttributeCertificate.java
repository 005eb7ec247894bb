// Stand-in for IAIK's iaik.x509.attr.AttributeCertificate, written from this project's calls: an X.509 attribute
// certificate, held and checked by BouncyCastle 1.80 (X509AttributeCertificateHolder); equality by encoding.
package iaik.x509.attr;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;

import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

public class AttributeCertificate {
    private final X509AttributeCertificateHolder ac_;

    public AttributeCertificate(byte[] der) throws CertificateException {
        try {
            ac_ = new X509AttributeCertificateHolder(der);
        } catch (IOException | RuntimeException e) {
            throw new CertificateException("not an attribute certificate: " + e.getMessage(), e);
        }
    }

    public byte[] getEncoded() {
        try {
            return ac_.getEncoded();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // 1 = v1 attribute certificate, 2 = v2
    public int getVersion() {
        return ac_.getVersion();
    }

    public AttCertIssuer getIssuer() {
        return AttCertIssuer.of(ac_.toASN1Structure().getAcinfo().getIssuer());
    }

    public Holder getHolder() {
        return new Holder(ac_.toASN1Structure().getAcinfo().getHolder());
    }

    // throws when the signature does not verify with key
    public void verify(PublicKey key) throws SignatureException {
        boolean ok;
        try {
            ok = ac_.isSignatureValid(new JcaContentVerifierProviderBuilder().build(key));
        } catch (Exception e) {
            throw new SignatureException("attribute certificate signature not verifiable: " + e.getMessage(), e);
        }
        if (!ok) {
            throw new SignatureException("attribute certificate signature does not verify");
        }
    }

    public void checkValidity(Date date) throws CertificateNotYetValidException, CertificateExpiredException {
        if (date.before(ac_.getNotBefore())) {
            throw new CertificateNotYetValidException("attribute certificate not valid before " + ac_.getNotBefore());
        }
        if (date.after(ac_.getNotAfter())) {
            throw new CertificateExpiredException("attribute certificate expired at " + ac_.getNotAfter());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AttributeCertificate && ac_.equals(((AttributeCertificate) o).ac_);
    }

    @Override
    public int hashCode() {
        return ac_.hashCode();
    }
}
