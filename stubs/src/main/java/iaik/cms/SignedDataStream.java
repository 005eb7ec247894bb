// Stand-in for IAIK's iaik.cms.SignedDataStream, written from this project's calls: a CMS SignedData parsed by
// BouncyCastle 1.80 (CMSSignedData); certificates and CRLs are handed to the iaik.x509 stand-ins.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.x509.X509Certificate;
import iaik.x509.attr.AttributeCertificate;
import org.bouncycastle.asn1.ASN1Exception;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509AttributeCertificateHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSTypedData;
import org.bouncycastle.cms.SignerInformation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SignedDataStream {
    private final CMSSignedData signedData;
    private final byte[] content; // eContent octets or the detached content; null when neither is there
    private SignerInfo[] signerInfos;
    private X509Certificate[] certificates;

    // a ContentInfo(SignedData); the content is the encapsulated one
    public SignedDataStream(InputStream in) throws CMSParsingException, IOException {
        this(in, null);
    }

    // a ContentInfo(SignedData) over detachedContent; only the first DER object of the stream is read (padding stays)
    public SignedDataStream(InputStream in, byte[] detachedContent) throws CMSParsingException, IOException {
        try {
            ASN1Primitive obj = new ASN1InputStream(in).readObject();
            if (obj == null) {
                throw new CMSParsingException("No CMS data");
            }
            ContentInfo contentInfo = ContentInfo.getInstance(obj);
            signedData = detachedContent == null ? new CMSSignedData(contentInfo)
                    : new CMSSignedData(new CMSProcessableByteArray(detachedContent), contentInfo);
        } catch (ASN1Exception | org.bouncycastle.cms.CMSException | IllegalArgumentException | ClassCastException e) {
            throw new CMSParsingException("Invalid CMS SignedData: " + e.getMessage(), e);
        }
        // This stub holds the whole signed content in memory, so getInputStream gives a new stream
        // on every call and a signer can be verified without reading it first. IAIK's
        // SignedDataStream streams the content, and that content must be read through
        // getInputStream before verifying.
        CMSTypedData signed = signedData.getSignedContent();
        Object c = signed == null ? null : signed.getContent();
        content = c instanceof byte[] ? (byte[]) c : null;
    }

    // the signed content (encapsulated or the detached content given); null when there is none
    public InputStream getInputStream() {
        return content == null ? null : new ByteArrayInputStream(content);
    }

    byte[] getContent() {
        return content;
    }

    public SignerInfo[] getSignerInfos() {
        if (signerInfos == null) {
            List<SignerInfo> list = new ArrayList<>();
            for (SignerInformation si : signedData.getSignerInfos().getSigners()) {
                list.add(new SignerInfo(this, si));
            }
            signerInfos = list.toArray(new SignerInfo[0]);
        }
        return signerInfos;
    }

    @SuppressWarnings("unchecked")
    public X509Certificate getCertificate(SignerIdentifier signerId) throws CMSException {
        Collection<X509CertificateHolder> matches = signedData.getCertificates().getMatches(signerId.getSignerId());
        if (matches.isEmpty()) {
            throw new CMSException("No certificate for signer " + signerId + " in SignedData.certificates");
        }
        try {
            return new X509Certificate(matches.iterator().next().getEncoded());
        } catch (CertificateException | IOException e) {
            throw new CMSException("Invalid signer certificate: " + e.getMessage(), e);
        }
    }

    // SignedData.certificates (X.509 certificates only; undecodable ones are left out)
    public X509Certificate[] getX509Certificates() {
        if (certificates == null) {
            List<X509Certificate> list = new ArrayList<>();
            for (X509CertificateHolder holder : signedData.getCertificates().getMatches(null)) {
                try {
                    list.add(new X509Certificate(holder.getEncoded()));
                } catch (CertificateException | IOException e) {
                    // not a usable certificate
                }
            }
            certificates = list.toArray(new X509Certificate[0]);
        }
        return certificates;
    }

    // the (v2) attribute certificates of SignedData.certificates; never null
    public AttributeCertificate[] getAttributeCertificates() {
        List<AttributeCertificate> list = new ArrayList<>();
        for (X509AttributeCertificateHolder holder : signedData.getAttributeCertificates().getMatches(null)) {
            try {
                list.add(new AttributeCertificate(holder.getEncoded()));
            } catch (CertificateException | IOException e) {
                // not a usable attribute certificate
            }
        }
        return list.toArray(new AttributeCertificate[0]);
    }

    public RevocationInfoChoices getRevocationInfoChoices() {
        return new RevocationInfoChoices(signedData);
    }

    public int getVersion() {
        return signedData.getVersion();
    }

    public ObjectID getEncapsulatedContentType() {
        return new ObjectID(signedData.getSignedContentTypeOID());
    }
}
