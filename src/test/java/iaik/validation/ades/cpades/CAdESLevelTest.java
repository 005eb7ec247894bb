/*
 * Exercises CAdES level validation end to end. Each test builds or alters a CMS signature with the
 * shared fixtures, parses it into a SignedDataStream and asks CAdESLevel for the validator of a
 * named level such as B-B or B-LTA. Assertions read the overall result code, the result of a lower
 * form, and per-property results looked up by each property class's NAME, often by matching text
 * in toString(). Settings come from the fixtures, usually with a CRL that decides revocation, and
 * some tests change crypto checking, optional properties or the validation time.
 */
package iaik.validation.ades.cpades;

import static iaik.validation.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import iaik.cms.SignedDataStream;
import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.ades.ValidationDataTimeStampsInLTV;
import iaik.validation.ades.ValidationOfSignersCertificate;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.utils.ValidationSettings;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.OtherRevocationInfoFormat;
import org.bouncycastle.asn1.esf.RevocationValues;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.CollectionStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class CAdESLevelTest {

    /**
     * Validates only the first signer. The level string picks the validator, and an unknown level
     * makes getLevel throw IllegalArgumentException before any validation runs.
     */
    static AdESLevelValidationResult validate(byte[] cms, String level, ValidationSettings settings) throws Exception {
        SignedDataStream signedData = new SignedDataStream(new ByteArrayInputStream(cms));
        return CAdESLevel.getLevel(signedData, signedData.getSignerInfos()[0], settings, level).validate();
    }


    @Test
    void goodBaselineBIsValidAndComplete() throws Exception {
        AdESLevelValidationResult result = validate(cades("B-B"), "B-B", settings(crl()));
        assertTrue(result.isCryptographicallyValid());
        assertEquals("VALID", result.getResultCode(), result.toString());
        assertTrue(result.isComplete(), result.toString());
        // A complete B-B report prints each mandatory property as "<NAME> VALID", so this loop
        // checks all six properties by substring.
        for (String name : List.of(CAdESSignedData.NAME, CAdESContentType.NAME, CAdESSigningTime.NAME,
                CAdESMessageDigest.NAME, CAdESProtectionOfSigningCertificate.NAME, ValidationOfSignersCertificate.NAME)) {
            assertTrue(result.toString().contains(name + " VALID"), name + " missing in\n" + result);
        }
    }

    @Test
    void tamperedContentIsCryptographicallyInvalid() throws Exception {
        byte[] cms = cades("B-B");
        int at = indexOf(cms, CONTENT);
        // Flipping the lowest bit of the first matching content byte changes the signed content,
        // so its digest no longer matches the signed message-digest.
        cms[at] ^= 0x01;
        AdESLevelValidationResult result = validate(cms, "B-B", settings(crl()));
        assertFalse(result.isCryptographicallyValid());
        // With the crypto check on, the whole report is expected to be this single sentence rather
        // than per-property results.
        assertEquals("Signature is cryptographically invalid", result.toString());
        // without the crypto check, the message-digest property itself shows the broken signature
        ValidationSettings settings = settings(crl());
        settings.setCryptoEnabled(false);
        result = validate(cms, "B-B", settings);
        assertEquals("INVALID", result.getPropertyResult(CAdESMessageDigest.NAME).getResultCode(), result.toString());
        assertEquals("INVALID", result.getResultCode());
    }

    @Test
    void revokedSignerMakesCertificateValidationInvalid() throws Exception {
        // The CRL revokes the signer 1,800,000 ms, that is 30 minutes, before now. The same CRL
        // bytes go both to the signature fixture and to the settings.
        byte[] crl = crl(new Date(System.currentTimeMillis() - 1_800_000L));
        AdESLevelValidationResult result = validate(cades("B-B", true, CONTENT, crl), "B-B", settings(crl));
        assertEquals("INVALID", result.getPropertyResult(ValidationOfSignersCertificate.NAME).getResultCode(),
                result.toString());
        assertEquals("INVALID", result.getResultCode());
    }

    @Test
    void signingCertificateMissingOrTwiceIsIncomplete() throws Exception {
        // This flag combination is the baseline that validates as VALID. The two variants in the
        // loop each differ from it in one flag, and each must leave the signing-certificate
        // protection INCOMPLETE, which makes the whole result incomplete.
        assertEquals("VALID", validate(cms(CONTENT, true, false, true), "B-B", settings(crl())).getResultCode());
        for (byte[] cms : List.of(cms(CONTENT, true, false, false), cms(CONTENT, true, true, true))) {
            AdESLevelValidationResult result = validate(cms, "B-B", settings(crl()));
            assertEquals("INCOMPLETE",
                    result.getPropertyResult(CAdESProtectionOfSigningCertificate.NAME).getResultCode(), result.toString());
            assertFalse(result.isComplete());
        }
    }

    @Test
    void optionalSignaturePolicyReportsUserNotice() throws Exception {
        ValidationSettings settings = settings(crl());
        // The policy identifier is only evaluated when it is listed as optional. Its result then
        // carries the user-notice text and appears under an OPTIONAL PROPERTIES section.
        settings.setOptionalProperties(List.of(CAdESSignaturePolicyIdentifier.NAME));
        AdESLevelValidationResult result = validate(cadesWithPolicy("Signed for testing only"), "B-B", settings);
        assertTrue(result.getPropertyResult(CAdESSignaturePolicyIdentifier.NAME).toString()
                .contains("Signed for testing only"), result.toString());
        assertTrue(result.toString().contains("OPTIONAL PROPERTIES"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"B-T", "B-LT", "B-LTA"})
    void goodSignatureOfLevelIsValidAndComplete(String level) throws Exception {
        AdESLevelValidationResult result = validate(cades(level), level, settings(crl()));
        assertEquals(level + " Result Code: VALID", result.toString().lines().findFirst().get());
        assertTrue(result.isComplete(), result.toString());
        // Maps each level to the property that the level adds. The signature time-stamp is checked
        // as well because every level from B-T up includes it.
        String name = Map.of("B-T", CAdESSignatureTimeStamps.NAME, "B-LT", ValidationDataSignerCertInLTV.NAME,
                "B-LTA", CAdESArchiveTimeStampV3.NAME).get(level);
        assertEquals("VALID", result.getPropertyResult(name).getResultCode(), result.toString());
        assertEquals("VALID", result.getPropertyResult(CAdESSignatureTimeStamps.NAME).getResultCode());
    }

    @Test
    void signatureTimeStampWithWrongImprintIsInvalid() throws Exception {
        // The token's imprint is a SHA-256 over unrelated bytes rather than the signature value.
        // It is added as an unsigned signatureTimeStampToken attribute, so a B-B signature can be
        // validated as B-T.
        byte[] cms = addUnsignedAttribute(cades("B-B"), PKCSObjectIdentifiers.id_aa_signatureTimeStampToken,
                ASN1Primitive.fromByteArray(timeStamp(sha256("not the signature value".getBytes()))));
        AdESLevelValidationResult result = validate(cms, "B-T", settings(crl()));
        // The B-B form stays VALID on its own. Only the time-stamp property fails, and that keeps
        // the overall code from being VALID.
        assertEquals("VALID", result.getFormResult("B-B").getResultCode(), result.toString());
        assertTrue(result.getPropertyResult(CAdESSignatureTimeStamps.NAME).toString()
                .contains("TimeStamp 1 got wrong imprint! --> INVALID"), result.toString());
        assertNotEquals("VALID", result.getResultCode());
    }

    @Test
    void signerRevokedAfterTimeStampKeepsBaselineTValid() throws Exception {
        byte[] cms = cades("B-T", true, CONTENT, crl());
        Date revokedAt = new Date(System.currentTimeMillis() + 1000); // after genTime, also in whole seconds
        // The CRL is built around revokedAt with a second date one day (86,400,000 ms) later.
        // Validation runs one second after revokedAt, so the signer is revoked at validation time.
        byte[] crl = crl(revokedAt, new Date(revokedAt.getTime() + 86_400_000L), revokedAt);
        ValidationSettings settings = new ValidationSettings(settings(crl).getPKIProfile(),
                new Date(revokedAt.getTime() + 1000));
        AdESLevelValidationResult result = validate(cms, "B-T", settings);
        // B-B alone fails because of that revocation. The valid signature time-stamp predates the
        // revocation, so the overall result is still expected to be VALID.
        assertEquals("INVALID", result.getFormResult("B-B").getResultCode(), result.toString());
        assertEquals("INVALID", result.getPropertyResult(ValidationOfSignersCertificate.NAME).getResultCode());
        assertEquals("VALID", result.getPropertyResult(CAdESSignatureTimeStamps.NAME).getResultCode());
        assertEquals("VALID", result.getResultCode(), result.toString());
    }

    @Test
    void signerRevokedBeforeTimeStampInvalidatesIt() throws Exception {
        // A revocation 30 minutes in the past precedes the time-stamp, so the time-stamp check
        // reports its generation time and the result cannot be VALID.
        byte[] crl = crl(new Date(System.currentTimeMillis() - 1_800_000L));
        AdESLevelValidationResult result = validate(cades("B-T", true, CONTENT, crl), "B-T", settings(crl));
        assertTrue(result.getPropertyResult(CAdESSignatureTimeStamps.NAME).toString()
                .contains("TimeStamp 1 generation time"), result.toString());
        assertNotEquals("VALID", result.getResultCode(), result.toString());
    }

    @Test
    void baselineLTWithoutEmbeddedCrlIsIncomplete() throws Exception {
        // A B-T signature carries no long-term validation data. Asked for B-LT, it passes its B-T
        // form but the signer's validation data is INCOMPLETE.
        AdESLevelValidationResult result = validate(cades("B-T"), "B-LT", settings(crl()));
        assertEquals("VALID", result.getFormResult("B-T").getResultCode(), result.toString());
        assertTrue(result.getPropertyResult(ValidationDataSignerCertInLTV.NAME).toString().contains(
                "Not all validation material for validating the signer's certificate is found --> INCOMPLETE"),
                result.toString());
        assertEquals("INCOMPLETE", result.getResultCode());
        assertFalse(result.isComplete());
    }

    @Test
    void baselineLTWithOcspResponsesInSignedDataFindsAllMaterial() throws Exception {
        List<Object> responses = new ArrayList<>();
        // One OCSP response is made for each of SIGNER and TSA, and each is wrapped as
        // id_ri_ocsp_response revocation info.
        for (java.security.cert.X509Certificate cert : List.of(SIGNER, TSA)) {
            responses.add(new OtherRevocationInfoFormat(CMSObjectIdentifiers.id_ri_ocsp_response,
                    ASN1Primitive.fromByteArray(ocsp(cert, null, null))));
        }
        // Sets the certificates to SIGNER, TSA and ROOT, passes no CRL store, and stores the OCSP
        // responses as other revocation info. The B-LT material must therefore come from those
        // responses.
        byte[] cms = CMSSignedData.replaceCertificatesAndCRLs(new CMSSignedData(cades("B-T")),
                new JcaCertStore(List.of(SIGNER, TSA, ROOT)), null, new CollectionStore<>(responses)).getEncoded();
        AdESLevelValidationResult result = validate(cms, "B-LT", settings()); // no CRL anywhere
        for (String name : List.of(ValidationDataSignerCertInLTV.NAME, ValidationDataTimeStampsInLTV.NAME)) {
            assertEquals("VALID", result.getPropertyResult(name).getResultCode(), result.toString());
        }
    }

    @Test
    void baselineLTWithRevocationValuesIsIncomplete() throws Exception {
        RevocationValues values = new RevocationValues(new CertificateList[] {CertificateList.getInstance(crl())},
                null, null);
        // The attribute holds a single CRL and no OCSP or other values. Its mere presence in B-LT
        // is expected to make the result INCOMPLETE.
        byte[] cms = addUnsignedAttribute(cades("B-LT"), PKCSObjectIdentifiers.id_aa_ets_revocationValues, values);
        AdESLevelValidationResult result = validate(cms, "B-LT", settings(crl()));
        assertTrue(result.getPropertyResult(CAdESRevocationValues.NAME).toString()
                .contains("shall not be present --> INCOMPLETE"), result.toString());
        assertEquals("INCOMPLETE", result.getResultCode(), result.toString());
    }

    @Test
    void archiveTimeStampOverTamperedHashIndexIsInvalid() throws Exception {
        byte[] cms = cades("B-LTA");
        int at = indexOf(cms, sha256(crl())); // the CRL's hash in the token's ats-hash-index-v3
        // A positive index confirms that the hash is present before it is altered. The flip keeps
        // the B-LT form VALID but breaks the archive time-stamp's imprint.
        assertTrue(at > 0);
        cms[at] ^= 0x01;
        AdESLevelValidationResult result = validate(cms, "B-LTA", settings(crl()));
        assertEquals("VALID", result.getFormResult("B-LT").getResultCode(), result.toString());
        assertTrue(result.getPropertyResult(CAdESArchiveTimeStampV3.NAME).toString()
                .contains("TimeStamp 1 got wrong imprint! --> INVALID"), result.toString());
        assertNotEquals("VALID", result.getResultCode());
    }

    @Test
    void unknownLevelIsRejected() throws Exception {
        // An unknown level such as B-X is rejected when the validator is chosen, not reported
        // inside a result.
        SignedDataStream signedData = new SignedDataStream(new ByteArrayInputStream(cades("B-B")));
        assertThrows(IllegalArgumentException.class,
                () -> CAdESLevel.getLevel(signedData, signedData.getSignerInfos()[0], settings(crl()), "B-X"));
    }
}
