// Stand-in for IAIK's iaik.x509.X509Certificate, written from this project's calls: a JDK X509Certificate
// (CertificateFactory "X.509" of the JDK's SUN provider) behind the JDK type, with iaik Names for the DNs.
package iaik.x509;

import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import javax.security.auth.x500.X500Principal;

public class X509Certificate extends java.security.cert.X509Certificate {
    private final java.security.cert.X509Certificate cert_;

    public X509Certificate(byte[] der) throws CertificateException {
        this(new ByteArrayInputStream(der));
    }

    public X509Certificate(InputStream in) throws CertificateException {
        try {
            // The JDK's SUN CertificateFactory does the parsing in this stub, so accepted input,
            // error messages and every delegated getter, toString included, follow the JDK rather
            // than IAIK's own ASN.1 parser.
            cert_ = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509", "SUN")
                    .generateCertificate(in);
        } catch (NoSuchProviderException e) {
            throw new CertificateException(e);
        }
    }

    public byte[] getFingerprint(String algorithm) throws NoSuchAlgorithmException {
        try {
            return MessageDigest.getInstance(algorithm).digest(getEncoded());
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public Name getSubjectDN() { return new Name(cert_.getSubjectX500Principal().getEncoded()); }
    @Override public Name getIssuerDN() { return new Name(cert_.getIssuerX500Principal().getEncoded()); }
    @Override public X500Principal getSubjectX500Principal() { return cert_.getSubjectX500Principal(); }
    @Override public X500Principal getIssuerX500Principal() { return cert_.getIssuerX500Principal(); }
    @Override public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        cert_.checkValidity();
    }
    @Override public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        cert_.checkValidity(date);
    }
    @Override public int getVersion() { return cert_.getVersion(); }
    @Override public BigInteger getSerialNumber() { return cert_.getSerialNumber(); }
    @Override public Date getNotBefore() { return cert_.getNotBefore(); }
    @Override public Date getNotAfter() { return cert_.getNotAfter(); }
    @Override public byte[] getTBSCertificate() throws CertificateEncodingException { return cert_.getTBSCertificate(); }
    @Override public byte[] getSignature() { return cert_.getSignature(); }
    @Override public String getSigAlgName() { return cert_.getSigAlgName(); }
    @Override public String getSigAlgOID() { return cert_.getSigAlgOID(); }
    @Override public byte[] getSigAlgParams() { return cert_.getSigAlgParams(); }
    @Override public boolean[] getIssuerUniqueID() { return cert_.getIssuerUniqueID(); }
    @Override public boolean[] getSubjectUniqueID() { return cert_.getSubjectUniqueID(); }
    @Override public boolean[] getKeyUsage() { return cert_.getKeyUsage(); }
    @Override public List<String> getExtendedKeyUsage() throws CertificateParsingException {
        return cert_.getExtendedKeyUsage();
    }
    @Override public int getBasicConstraints() { return cert_.getBasicConstraints(); }
    @Override public Collection<List<?>> getSubjectAlternativeNames() throws CertificateParsingException {
        return cert_.getSubjectAlternativeNames();
    }
    @Override public Collection<List<?>> getIssuerAlternativeNames() throws CertificateParsingException {
        return cert_.getIssuerAlternativeNames();
    }
    @Override public byte[] getEncoded() throws CertificateEncodingException { return cert_.getEncoded(); }
    @Override public PublicKey getPublicKey() { return cert_.getPublicKey(); }
    @Override public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        cert_.verify(key);
    }
    @Override public void verify(PublicKey key, String sigProvider) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
        cert_.verify(key, sigProvider);
    }
    @Override public void verify(PublicKey key, Provider sigProvider) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        cert_.verify(key, sigProvider);
    }
    @Override public boolean hasUnsupportedCriticalExtension() { return cert_.hasUnsupportedCriticalExtension(); }
    @Override public Set<String> getCriticalExtensionOIDs() { return cert_.getCriticalExtensionOIDs(); }
    @Override public Set<String> getNonCriticalExtensionOIDs() { return cert_.getNonCriticalExtensionOIDs(); }
    @Override public byte[] getExtensionValue(String oid) { return cert_.getExtensionValue(oid); }
    @Override public String toString() { return cert_.toString(); }
    // equals/hashCode: java.security.cert.Certificate compares the DER encodings
}
