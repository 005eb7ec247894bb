// Stand-in for IAIK's iaik.x509.attr.Holder, written from this project's calls: the holder field of an attribute
// certificate (BouncyCastle 1.80 ASN.1), matched against a certificate with BouncyCastle and the JDK's digests.
package iaik.x509.attr;

import iaik.x509.X509Certificate;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.IssuerSerial;
import org.bouncycastle.asn1.x509.ObjectDigestInfo;
import org.bouncycastle.cert.X509CertificateHolder;

public class Holder {
    private final org.bouncycastle.asn1.x509.Holder holder_;

    Holder(org.bouncycastle.asn1.x509.Holder holder) {
        holder_ = holder;
    }

    // true when baseCertificateID (issuer + serial), entityName (subject) or objectDigestInfo names the certificate
    public boolean identifiesCert(X509Certificate cert) throws NoSuchAlgorithmException,
            CertificateEncodingException {
        X509CertificateHolder ch;
        try {
            ch = new X509CertificateHolder(cert.getEncoded());
        } catch (IOException e) {
            throw new CertificateEncodingException(e.getMessage());
        }
        IssuerSerial base = holder_.getBaseCertificateID();
        if (base != null) {
            return base.getSerial().hasValue(ch.getSerialNumber()) && names(base.getIssuer(), ch.getIssuer());
        }
        if (holder_.getEntityName() != null) {
            return names(holder_.getEntityName(), ch.getSubject());
        }
        ObjectDigestInfo odi = holder_.getObjectDigestInfo();
        if (odi != null) {
            int type = odi.getDigestedObjectType().intValueExact();
            byte[] data;
            try {
                data = type == ObjectDigestInfo.publicKey ? ch.getSubjectPublicKeyInfo().getEncoded()
                        : type == ObjectDigestInfo.publicKeyCert ? ch.getEncoded() : null;
            } catch (IOException e) {
                throw new CertificateEncodingException(e.getMessage());
            }
            return data != null && MessageDigest.isEqual(odi.getObjectDigest().getBytes(),
                    MessageDigest.getInstance(odi.getDigestAlgorithm().getAlgorithm().getId()).digest(data));
        }
        return false;
    }

    private static boolean names(GeneralNames names, X500Name name) {
        for (GeneralName gn : names.getNames()) {
            if (gn.getTagNo() == GeneralName.directoryName && X500Name.getInstance(gn.getName()).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
