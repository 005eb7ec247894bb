// Stand-in for IAIK's iaik.cms.SignerInfo, written from this project's calls: one SignerInfo of a SignedData, held
// as a BouncyCastle 1.80 SignerInformation (signature check: BC verify); digests with the JDK MessageDigest.
package iaik.cms;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.smime.ess.SigningCertificate;
import iaik.smime.ess.SigningCertificateV2;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSSignerDigestMismatchException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.OperatorCreationException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

public class SignerInfo {
    private final SignedDataStream signedData;
    private final SignerInformation signer;

    SignerInfo(SignedDataStream signedData, SignerInformation signer) {
        this.signedData = signedData;
        this.signer = signer;
    }

    // the BouncyCastle SignerInformation; for the other stand-ins (e.g. the archive-time-stamp imprint)
    public SignerInformation getSignerInformation() {
        return signer;
    }

    public SignerIdentifier getSignerIdentifier() {
        return new SignerIdentifier(signer.getSID());
    }

    public CMSVersion getCMSVersion() {
        return new CMSVersion(signer.getVersion());
    }

    public byte[] getSignatureValue() {
        return signer.getSignature();
    }

    // the signed / unsigned attributes of that type, in encoded order; empty when there are none
    public Attribute[] getSignedAttributes(ObjectID type) {
        return find(signer.toASN1Structure().getAuthenticatedAttributes(), type);
    }

    public Attribute[] getUnsignedAttributes(ObjectID type) {
        return find(signer.toASN1Structure().getUnauthenticatedAttributes(), type);
    }

    public Attribute getSignedAttribute(ObjectID type) {
        Attribute[] a = getSignedAttributes(type);
        return a.length == 0 ? null : a[0];
    }

    public Attribute getUnsignedAttribute(ObjectID type) {
        Attribute[] a = getUnsignedAttributes(type);
        return a.length == 0 ? null : a[0];
    }

    private static CMSAttribute[] find(ASN1Set attributes, ObjectID type) {
        List<CMSAttribute> list = new ArrayList<>();
        if (attributes != null) {
            for (ASN1Encodable e : attributes) {
                org.bouncycastle.asn1.cms.Attribute a = org.bouncycastle.asn1.cms.Attribute.getInstance(e);
                if (a.getAttrType().getId().equals(type.getID())) {
                    list.add(new CMSAttribute(a));
                }
            }
        }
        return list.toArray(new CMSAttribute[0]);
    }

    // the first value of the first signed attribute of that type, or null
    private ASN1Encodable signedValue(ObjectID type) {
        Attribute a = getSignedAttribute(type);
        return a == null || a.getValue().length == 0 ? null : a.getValue()[0].toASN1Primitive();
    }

    // the value of the message-digest signed attribute
    public byte[] getSignedDigest() throws CMSException {
        ASN1Encodable v = signedValue(new ObjectID(PKCSObjectIdentifiers.pkcs_9_at_messageDigest.getId()));
        if (!(v instanceof ASN1OctetString)) {
            throw new CMSException(v == null ? "No message-digest attribute" : "message-digest is not an OCTET STRING");
        }
        return ((ASN1OctetString) v).getOctets();
    }

    // the digest of the signed content with this signer's digest algorithm
    public byte[] getDigest() throws CMSException {
        byte[] content = signedData.getContent();
        if (content == null) {
            throw new CMSException("The signed content is not available");
        }
        try {
            return MessageDigest.getInstance(new AlgorithmID(signer.getDigestAlgorithmID()).getImplementationName())
                    .digest(content);
        } catch (NoSuchAlgorithmException e) {
            throw new CMSException("Unsupported digest algorithm: " + e.getMessage(), e);
        }
    }

    // RFC 5652 5.6 with BC SignerInformation.verify: the signature value over DER(signedAttrs) (or over the
    // content without signed attributes), the message-digest and content-type attributes against the content
    public boolean verifySignature(PublicKey key) throws CMSSignatureException {
        if (signedData.getContent() == null) {
            throw new CMSSignatureException("The signed content is not available");
        }
        try {
            return signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(key));
        } catch (CMSSignerDigestMismatchException e) {
            return false;
        } catch (org.bouncycastle.cms.CMSException | OperatorCreationException | RuntimeException e) {
            throw new CMSSignatureException("Signature verification failed: " + e.getMessage(), e);
        }
    }

    // signing-certificate (1.2.840.113549.1.9.16.2.12), or null
    public SigningCertificate getSigningCertificateAttribute() throws CMSException {
        ASN1Encodable v = signedValue(new ObjectID(PKCSObjectIdentifiers.id_aa_signingCertificate.getId()));
        try {
            return v == null ? null : new SigningCertificate(v);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CMSException("Invalid signing-certificate attribute: " + e.getMessage(), e);
        }
    }

    // signing-certificate-v2 (1.2.840.113549.1.9.16.2.47), or null
    public SigningCertificate getSigningCertificateV2Attribute() throws CMSException {
        ASN1Encodable v = signedValue(new ObjectID(PKCSObjectIdentifiers.id_aa_signingCertificateV2.getId()));
        try {
            return v == null ? null : new SigningCertificateV2(v);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new CMSException("Invalid signing-certificate-v2 attribute: " + e.getMessage(), e);
        }
    }
}
