// Stand-in for IAIK's iaik.x509.X509CRL, written from this project's calls: a JDK X509CRL (CertificateFactory
// "X.509" of the JDK's SUN provider) behind the JDK type, with an iaik Name as issuer and BouncyCastle 1.80
// parsing the extensions asked for.
package iaik.x509;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;
import iaik.x509.extensions.IssuingDistributionPoint;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1OctetString;

public class X509CRL extends java.security.cert.X509CRL {
    private final java.security.cert.X509CRL crl_;

    public X509CRL(byte[] der) throws CRLException {
        this(new ByteArrayInputStream(der));
    }

    public X509CRL(InputStream in) throws CRLException {
        try {
            crl_ = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509", "SUN").generateCRL(in);
        } catch (CertificateException | NoSuchProviderException e) {
            throw new CRLException(e);
        }
        if (crl_ == null) {
            throw new CRLException("no CRL in the input");
        }
    }

    // the parsed extension, null when the CRL has none with that id
    public V3Extension getExtension(ObjectID oid) throws X509ExtensionInitException {
        byte[] value = crl_.getExtensionValue(oid.getID());
        if (value == null) {
            return null;
        }
        // Any CRL extension present other than IssuingDistributionPoint throws
        // X509ExtensionInitException in this stub, whereas IAIK's X509CRL.getExtension hands back
        // a parsed extension object for the extension types it knows.
        if (!oid.getID().equals(IssuingDistributionPoint.oid.getID())) {
            throw new X509ExtensionInitException("no parser for CRL extension " + oid.getID());
        }
        try {
            return new IssuingDistributionPoint(ASN1OctetString.getInstance(value).getOctets());
        } catch (RuntimeException e) {
            throw new X509ExtensionInitException("bad extension " + oid.getID() + ": " + e.getMessage(), e);
        }
    }

    @Override public Name getIssuerDN() { return new Name(crl_.getIssuerX500Principal().getEncoded()); }
    @Override public X500Principal getIssuerX500Principal() { return crl_.getIssuerX500Principal(); }
    @Override public byte[] getEncoded() throws CRLException { return crl_.getEncoded(); }
    @Override public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        crl_.verify(key);
    }
    @Override public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
            InvalidKeyException, NoSuchProviderException, SignatureException {
        crl_.verify(key, sigProvider);
    }
    @Override public void verify(PublicKey key, Provider sigProvider) throws CRLException, NoSuchAlgorithmException,
            InvalidKeyException, SignatureException {
        crl_.verify(key, sigProvider);
    }
    @Override public int getVersion() { return crl_.getVersion(); }
    @Override public Date getThisUpdate() { return crl_.getThisUpdate(); }
    @Override public Date getNextUpdate() { return crl_.getNextUpdate(); }
    @Override public X509CRLEntry getRevokedCertificate(BigInteger serial) { return crl_.getRevokedCertificate(serial); }
    @Override public X509CRLEntry getRevokedCertificate(java.security.cert.X509Certificate cert) {
        return crl_.getRevokedCertificate(cert);
    }
    @Override public Set<? extends X509CRLEntry> getRevokedCertificates() { return crl_.getRevokedCertificates(); }
    @Override public byte[] getTBSCertList() throws CRLException { return crl_.getTBSCertList(); }
    @Override public byte[] getSignature() { return crl_.getSignature(); }
    @Override public String getSigAlgName() { return crl_.getSigAlgName(); }
    @Override public String getSigAlgOID() { return crl_.getSigAlgOID(); }
    @Override public byte[] getSigAlgParams() { return crl_.getSigAlgParams(); }
    @Override public boolean isRevoked(Certificate cert) { return crl_.isRevoked(cert); }
    @Override public boolean hasUnsupportedCriticalExtension() { return crl_.hasUnsupportedCriticalExtension(); }
    @Override public Set<String> getCriticalExtensionOIDs() { return crl_.getCriticalExtensionOIDs(); }
    @Override public Set<String> getNonCriticalExtensionOIDs() { return crl_.getNonCriticalExtensionOIDs(); }
    @Override public byte[] getExtensionValue(String oid) { return crl_.getExtensionValue(oid); }
    @Override public String toString() { return crl_.toString(); }
    // equals/hashCode: java.security.cert.X509CRL compares the DER encodings
}
