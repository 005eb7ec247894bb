// Stand-in for IAIK's iaik.pdf.parameters.CadesLTAParameters, written from this project's calls: the
// archive-time-stamp-v3 imprint of EN 319 122-1 5.5.3, over BouncyCastle 1.80 ASN.1 with the JDK MessageDigest.
package iaik.pdf.parameters;

import iaik.asn1.CodingException;
import iaik.asn1.structures.AlgorithmID;
import iaik.cms.CMSParsingException;
import iaik.cms.SignedDataStream;
import iaik.cms.SignerInfo;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERTaggedObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CadesLTAParameters {
    private CadesLTAParameters() {
    }

    // H(eContentType TLV || H(signed content) || TLVs of version, sid, digestAlgorithm, [0] signedAttrs,
    //   signatureAlgorithm, signature of the SignerInfo || atsHashIndex (DER of the ATSHashIndexV3 value)),
    // every hash with hashAlgorithm (the archive time-stamp's imprint algorithm)
    public static byte[] calculateArchiveTimestampImprint(SignedDataStream signedData, SignerInfo signerInfo,
            AlgorithmID hashAlgorithm, byte[] atsHashIndex)
            throws NoSuchAlgorithmException, CodingException, CMSParsingException {
        String alg = hashAlgorithm.getImplementationName();
        MessageDigest md = MessageDigest.getInstance(alg);
        try (InputStream content = signedData.getInputStream()) {
            if (content == null) {
                throw new CMSParsingException("The signed content is not available (detached signature without content)");
            }
            md.update(der(new ASN1ObjectIdentifier(signedData.getEncapsulatedContentType().getID())));
            md.update(MessageDigest.getInstance(alg).digest(content.readAllBytes()));
            org.bouncycastle.asn1.cms.SignerInfo si = signerInfo.getSignerInformation().toASN1Structure();
            md.update(der(si.getVersion()));
            md.update(der(si.getSID()));
            md.update(der(si.getDigestAlgorithm()));
            if (si.getAuthenticatedAttributes() != null) {
                md.update(der(new DERTaggedObject(false, 0, si.getAuthenticatedAttributes())));
            }
            md.update(der(si.getDigestEncryptionAlgorithm()));
            md.update(der(si.getEncryptedDigest()));
        } catch (IOException e) {
            throw new CodingException("Cannot encode the SignerInfo fields: " + e.getMessage(), e);
        }
        md.update(atsHashIndex);
        return md.digest();
    }

    private static byte[] der(ASN1Encodable e) throws IOException {
        return e.toASN1Primitive().getEncoded(ASN1Encoding.DER);
    }
}
