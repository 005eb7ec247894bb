/*
 * Tests XAdES level validation by parsing a fixture signature from xades(level) at B-B, B-T, B-LT
 * or B-LTA, sometimes altering its DOM, then validating it at that level and checking the result
 * code, per-property results and the highest complete form. Tests that alter the SignedProperties
 * call resign afterwards, so the signature stays cryptographically valid and only the property
 * check can fail. Tests that alter the signed data or unsigned properties do not resign. validate
 * always supplies SIGNER's public key through a singleton key selector, so the SignatureValue is
 * checked against the signer key whatever KeyInfo holds.
 */
package iaik.validation.ades.xades;

import static iaik.validation.Fixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import iaik.validation.ades.ValidationDataSignerCertInLTV;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.utils.ValidationSettings;
import iaik.xml.crypto.xades.XAdESSignature;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Signature;
import java.util.Base64;
import java.util.List;

import javax.xml.crypto.KeySelector;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class XAdESLevelTest {

    /**
     * Namespace URIs of XML-DSig and XAdES 1.3.2, used by every el lookup; an element in another
     * namespace is not found.
     */
    static final String DS = "http://www.w3.org/2000/09/xmldsig#", X132 = "http://uri.etsi.org/01903/v1.3.2#";

    static Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the parsed nodes carry no namespace, so
        // getElementsByTagNameNS in el and the ds:Signature lookup would find nothing.
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    static Element el(Document d, String ns, String name) {
        // Returns the first match in document order, or null when there is none, because item(0)
        // is then null.
        return (Element) d.getElementsByTagNameNS(ns, name).item(0);
    }

    /** Validates the signature at level; the key is the signer's (whether or not KeyInfo holds its certificate). */
    static AdESLevelValidationResult validate(Document d, String level, ValidationSettings settings) throws Exception {
        // The context node is the first ds:Signature, and the key comes from the fixtures rather
        // than from KeyInfo.
        DOMValidateContext ctx = new DOMValidateContext(KeySelector.singletonKeySelector(SIGNER.getPublicKey()),
                el(d, DS, "Signature"));
        // The XAdESSignature is unmarshalled with the same context that is then passed on, so both
        // work on one DOM and one key selector.
        return XAdESLevel.getLevel(XAdESSignature.unmarshal(ctx), ctx, settings, level).validate();
    }

    static AdESLevelValidationResult validate(String level) throws Exception {
        // Shorthand for untampered fixtures: a fresh document each call, with settings built from
        // the fixture CRL.
        return validate(parse(xades(level)), level, settings(crl()));
    }

    static byte[] c14n(Element e) throws Exception {
        // Santuario has to be initialized before Canonicalizer.getInstance; Init.init returns at
        // once when it already has been, so calling it on every c14n is harmless.
        Init.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The digest and signature that resign recomputes only match what validation recomputes if
        // the fixtures use exclusive canonicalization without comments for both SignedInfo and the
        // SignedProperties reference.
        Canonicalizer.getInstance(Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS).canonicalizeSubtree(e, out);
        return out.toByteArray();
    }

    /** After a change of the SignedProperties: new digest in their ds:Reference, new SignatureValue by SIGNER. */
    static void resign(Document d) throws Exception {
        // Assumes the second ds:Reference in document order is the one over the SignedProperties,
        // and the first is the data reference.
        Element ref = (Element) d.getElementsByTagNameNS(DS, "Reference").item(1);
        // The new DigestValue has to be written before signing, because it sits inside SignedInfo,
        // which is what gets signed; the reverse order would sign the old digest.
        ref.getElementsByTagNameNS(DS, "DigestValue").item(0).setTextContent(
                Base64.getEncoder().encodeToString(sha256(c14n(el(d, X132, "SignedProperties")))));
        // The algorithm and SIGNER_KEY have to match the fixture's SignatureMethod and the key
        // validate supplies, or the new SignatureValue would not verify.
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(SIGNER_KEY.getPrivate());
        s.update(c14n(el(d, DS, "SignedInfo")));
        el(d, DS, "SignatureValue").setTextContent(Base64.getEncoder().encodeToString(s.sign()));
    }

    /**
     * Besides VALID, requires the complete form to equal the requested level, so a validation that
     * fell back to a lower level fails here.
     */
    static void assertValidAndComplete(AdESLevelValidationResult result, String level) {
        assertEquals(level, result.getName());
        assertEquals("VALID", result.getResultCode(), result.toString());
        assertTrue(result.isValid() && result.isComplete(), result.toString());
        assertEquals(level, result.getCompleteForm(), result.toString());
    }

    @Test
    void goodBaselineBIsValidAndComplete() throws Exception {
        AdESLevelValidationResult result = validate("B-B");
        assertValidAndComplete(result, "B-B");
        // Each listed property check must be VALID on its own, not just the level as a whole.
        for (String name : new String[] { XAdESReference.NAME, XAdESKeyInfoX509Data.NAME, XAdESSignedInfo.NAME,
                XAdESSigningCertificate.NAME, XAdESSigningTime.NAME, XAdESDataObjectFormat.NAME }) {
            assertEquals("VALID", result.getPropertyResult(name).getResultCode(), name + " in\n" + result);
        }
    }

    @Test
    void changedSignedDataIsCryptographicallyInvalid() throws Exception {
        Document d = parse(xades("B-B"));
        // Assumes the second ds:Object holds the signed data. Nothing is resigned, so the data
        // reference digest no longer matches and the result is INVALID rather than INCOMPLETE.
        Element data = (Element) d.getElementsByTagNameNS(DS, "Object").item(1);
        data.setTextContent(Base64.getEncoder().encodeToString("Hello, AdES baseline?\n".getBytes()));
        AdESLevelValidationResult result = validate(d, "B-B", settings(crl()));
        assertFalse(result.isCryptographicallyValid());
        assertEquals("INVALID", result.getResultCode());
    }

    @Test
    void signingCertificateDigestOfAnotherCertificateIsIncomplete() throws Exception {
        Document d = parse(xades("B-B"));
        // Puts the root certificate's digest where the signer's certificate digest was, then
        // resigns. The signature still verifies, so the mismatch shows up only as an INCOMPLETE
        // SigningCertificate.
        el(d, X132, "CertDigest").getElementsByTagNameNS(DS, "DigestValue").item(0)
                .setTextContent(Base64.getEncoder().encodeToString(sha256(ROOT_DER)));
        resign(d);
        AdESLevelValidationResult result = validate(d, "B-B", settings(crl()));
        assertTrue(result.isCryptographicallyValid());
        assertEquals("INCOMPLETE", result.getPropertyResult(XAdESSigningCertificate.NAME).getResultCode(),
                result.toString());
        assertFalse(result.isComplete());
    }

    @Test
    void dataObjectFormatMissingForTheDataReferenceIsIncomplete() throws Exception {
        Document d = parse(xades("B-B"));
        // the only DataObjectFormat describes the SignatureValue instead of the data reference
        el(d, X132, "DataObjectFormat").setAttribute("ObjectReference",
                "#" + el(d, DS, "SignatureValue").getAttribute("Id"));
        // ObjectReference lies inside the SignedProperties, so the change needs a new digest and
        // signature.
        resign(d);
        AdESLevelValidationResult result = validate(d, "B-B", settings(crl()));
        assertTrue(result.isCryptographicallyValid());
        String dof = result.getPropertyResult(XAdESDataObjectFormat.NAME).toString();
        assertTrue(dof.startsWith("DataObjectFormat INCOMPLETE") && dof.contains("Not enough DataObjectFormats"), dof);
        assertFalse(result.isComplete());
    }

    @Test
    void signerCertificateNotInKeyInfoCannotBeLocated() throws Exception {
        Document d = parse(xades("B-B"));
        // KeyInfo now holds the root certificate and nothing is resigned. The key selector still
        // supplies SIGNER's key, so the failure comes from not finding the signer's certificate,
        // which is thrown rather than reported.
        el(d, DS, "X509Certificate").setTextContent(Base64.getEncoder().encodeToString(ROOT_DER));
        CPXLevelValidationException e = assertThrows(CPXLevelValidationException.class,
                () -> validate(d, "B-B", settings(crl())));
        assertEquals("Not possible to locate signer's certificate", e.getMessage());
    }

    @Test
    void refsTimeStampsCanBeOptionalProperties() throws Exception {
        ValidationSettings settings = settings(crl());
        settings.setOptionalProperties(List.of("RefsOnlyTimeStamp", "SigAndRefsTimeStamp")); // NAMEs, unread here
        // The report still lists both time stamps as INCOMPLETE; the test checks that naming them
        // optional does not make validation throw or drop them from the report.
        String report = validate(parse(xades("B-T")), "B-T", settings).toString();
        assertTrue(report.contains("RefsOnlyTimeStamp INCOMPLETE") && report.contains("SigAndRefsTimeStamp INCOMPLETE"),
                report);
    }

    @Test
    void goodBaselineTIsValidAndComplete() throws Exception {
        AdESLevelValidationResult result = validate("B-T");
        assertValidAndComplete(result, "B-T");
        assertEquals("VALID", result.getPropertyResult(XAdESSignatureTimeStamps.NAME).getResultCode());
    }

    @Test
    void signatureTimeStampOverAnotherSignatureValueIsInvalid() throws Exception {
        Document d = parse(xades("B-T"));
        // The canonical SignatureValue of the B-B fixture stands for another signature's value. A
        // time stamp over its SHA-256 does not cover the B-T signature it is placed in.
        byte[] other = c14n(el(parse(xades("B-B")), DS, "SignatureValue"));
        el(d, X132, "EncapsulatedTimeStamp").setTextContent(Base64.getEncoder().encodeToString(
                timeStamp(sha256(other))));
        AdESLevelValidationResult result = validate(d, "B-T", settings(crl()));
        String ts = result.getPropertyResult(XAdESSignatureTimeStamps.NAME).toString();
        assertTrue(ts.contains("TimeStamp 1 is invalid --> INVALID"), ts);
        assertNotEquals("VALID", result.getResultCode());
        // With the signature time stamp invalid, B-B is the highest level that still holds.
        assertEquals("B-B", result.getCompleteForm(), result.toString());
    }

    @Test
    void goodBaselineLTIsValidAndComplete() throws Exception {
        assertValidAndComplete(validate("B-LT"), "B-LT");
    }

    @Test
    void revocationValuesWithoutSignersCRLAreIncomplete() throws Exception {
        Document d = parse(xades("B-LT"));
        Element values = el(d, X132, "RevocationValues");
        values.removeChild(values.getFirstChild()); // the CRLValues
        // Nothing is resigned: RevocationValues is an unsigned property, so the signature stays
        // valid and only the LTV data check reports INCOMPLETE.
        AdESLevelValidationResult result = validate(d, "B-LT", settings(crl()));
        assertEquals("INCOMPLETE", result.getPropertyResult(ValidationDataSignerCertInLTV.NAME).getResultCode(),
                result.toString());
        assertEquals("INCOMPLETE", result.getResultCode());
        // The signer's CRL is missing, so B-LT is not met and the complete form drops one level to
        // B-T.
        assertEquals("B-T", result.getCompleteForm());
    }

    @Test
    void goodBaselineLTAIsValidAndComplete() throws Exception {
        AdESLevelValidationResult result = validate("B-LTA");
        assertValidAndComplete(result, "B-LTA");
        assertEquals("VALID", result.getPropertyResult(XAdESArchiveTimeStamp.NAME).getResultCode());
    }

    @Test
    void unsignedPropertyChangedAfterArchiveTimeStampIsInvalid() throws Exception {
        Document d = parse(xades("B-LTA"));
        // CertificateValues is an unsigned property covered by the archive time stamp. Changing
        // its Id attribute alters what the time stamp covers, so the time stamp fails while the
        // B-LT properties still hold.
        el(d, X132, "CertificateValues").setAttribute("Id", "changed-after-archiving");
        AdESLevelValidationResult result = validate(d, "B-LTA", settings(crl()));
        String ats = result.getPropertyResult(XAdESArchiveTimeStamp.NAME).toString();
        assertTrue(ats.contains("TimeStamp 1 is invalid --> INVALID"), ats);
        assertNotEquals("VALID", result.getResultCode());
        assertEquals("B-LT", result.getCompleteForm(), result.toString());
    }
}
