/*
 * Exercises PAdES level validation on signed PDF bytes from the fixtures. Each test reads the
 * first approval signature, the LTV parameters and any document time-stamps from the PDF, then
 * passes them with CRL-based settings to PAdESLevel for a named level. Besides result codes and
 * property text, assertions compare the highest valid and complete forms, which show where
 * validation stopped when a level falls short.
 */
package iaik.validation.ades.cpades;

import static iaik.validation.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.results.AdESPropertyValidationResult;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class PAdESLevelTest {

    /**
     * PadesLTVParameters.fromPdf returns null for a PDF without long-term data, and that null is
     * passed through unchanged. Every test here uses the same CRL-based settings.
     */
    static AdESLevelValidationResult validate(byte[] pdf, String level) throws Exception {
        return PAdESLevel.getLevel(ApprovalSignature.fromPdf(pdf).get(0), PadesLTVParameters.fromPdf(pdf),
                DocumentTimestamp.fromPdf(pdf), settings(crl()), level).validate();
    }

    /**
     * Fails with the full report if the property is absent, otherwise returns the property's text
     * for prefix or substring checks.
     */
    static String property(AdESLevelValidationResult result, String name) {
        AdESPropertyValidationResult property = result.getPropertyResult(name);
        assertNotNull(property, name + " missing in\n" + result);
        return property.toString();
    }

    @ParameterizedTest
    @ValueSource(strings = {"B-B", "B-T", "B-LT", "B-LTA"})
    void goodPdfOfTheLevelIsValidAndComplete(String level) throws Exception {
        AdESLevelValidationResult result = validate(pades(level), level);
        assertEquals("VALID", result.getResultCode(), result.toString());
        // For a good PDF, both the highest valid form and the highest complete form equal the
        // requested level.
        assertEquals(level, result.getValidForm());
        assertEquals(level, result.getCompleteForm(), result.toString());
        String name = Map.of("B-B", PAdESEntriesInSignatureDirectory.NAME, "B-T", PAdESProvideTrustedTime.NAME,
                "B-LT", ValidationDataSignerCertInLTV.NAME, "B-LTA", PAdESDocumentTimeStamps.NAME).get(level);
        assertTrue(property(result, name).startsWith(name + " VALID"), result.toString());
    }

    @Test
    void changeInsideByteRangeIsCryptographicallyInvalid() throws Exception {
        byte[] pdf = pades("B-B");
        // Offset 13 within "/T (Signature1)" is the digit 1, so the write below renames the field
        // to Signature2 without changing the file length.
        int at = indexOf(pdf, "/T (Signature1)".getBytes(StandardCharsets.US_ASCII));
        assertTrue(at > 0);
        pdf[at + 13] = '2'; // the field name, in the signed part before the signature dictionary
        AdESLevelValidationResult result = validate(pdf, "B-B");
        assertFalse(result.isCryptographicallyValid());
        assertEquals("INVALID", result.getResultCode());
    }

    @Test
    void subFilterAdbePkcs7DetachedIsIncomplete() throws Exception {
        // Signs with the adbe.pkcs7.detached SubFilter. The CMS is still cryptographically sound,
        // so only the signature-dictionary entries property should become INCOMPLETE.
        byte[] pdf = pdfSign(pdf(), "adbe.pkcs7.detached", content -> cms(content, false, false, true));
        AdESLevelValidationResult result = validate(pdf, "B-B");
        assertTrue(result.isCryptographicallyValid());
        assertTrue(property(result, PAdESEntriesInSignatureDirectory.NAME).startsWith(
                PAdESEntriesInSignatureDirectory.NAME + " INCOMPLETE"), result.toString());
        assertTrue(result.toString().contains("SubFilter shall be ETSI.CAdES.detached, but set to adbe.pkcs7.detached"));
        assertEquals("INCOMPLETE", result.getResultCode(), result.toString());
    }

    @Test
    void documentTimeStampAloneProvidesTrustedTime() throws Exception {
        // Appends a document time-stamp whose imprint is the SHA-256 of the bytes given to the
        // signer. B-T is then expected to take its trusted time from that time-stamp.
        byte[] pdf = pdfSign(pades("B-B"), "ETSI.RFC3161", content -> timeStamp(sha256(content)));
        AdESLevelValidationResult result = validate(pdf, "B-T");
        assertEquals("VALID", result.getResultCode(), result.toString());
        assertTrue(property(result, PAdESProvideTrustedTime.NAME)
                .contains("Trusted time provided by document-time-stamps --> VALID"), result.toString());
    }

    @Test
    void longTermWithoutDssIsIncomplete() throws Exception {
        byte[] pdf = pades("B-T");
        // A B-T PDF has no LTV data, so null is passed on and the complete form falls back to B-T.
        assertNull(PadesLTVParameters.fromPdf(pdf));
        AdESLevelValidationResult result = validate(pdf, "B-LT");
        assertTrue(property(result, ValidationDataSignerCertInLTV.NAME).contains(
                "Not all validation material for validating the signer's certificate is found --> INCOMPLETE"),
                result.toString());
        assertEquals("INCOMPLETE", result.getResultCode());
        assertEquals("B-T", result.getCompleteForm());
    }

    @Test
    void documentTimeStampWithWrongImprintIsInvalid() throws Exception {
        // The imprint covers the fixed CONTENT rather than the bytes being time-stamped. The
        // document time-stamp therefore fails, and completeness stops at B-LT.
        byte[] pdf = pdfSign(pades("B-LT"), "ETSI.RFC3161", content -> timeStamp(sha256(CONTENT)));
        AdESLevelValidationResult result = validate(pdf, "B-LTA");
        assertTrue(property(result, PAdESDocumentTimeStamps.NAME).contains("TimeStamp 1 is invalid --> INVALID"),
                result.toString());
        assertNotEquals("VALID", result.getResultCode());
        assertEquals("B-LT", result.getCompleteForm());
    }
}
