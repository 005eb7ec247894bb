/*
 * Validates each archive-time-stamp-v3 unsigned attribute of the signer info. internLoad must run
 * first because it fills the attribute array that internValidate walks. For each attribute,
 * internValidate reads the ats-hash-index-v2 value embedded in the time-stamp token and recomputes
 * the archive imprint over the signed data with the token's own hash algorithm. It then verifies
 * the token against that imprint and validates the time-stamp signer's certificate through the
 * driver's shared PKI state. Every attribute gets its own sub-result, and only tokens that pass
 * both checks are collected and exposed read-only through getTimeStamps.
 */
package iaik.validation.ades.cpades;

import iaik.asn1.CodingException;
import iaik.asn1.DerInputStream;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.cms.CMSAttribute;
import iaik.cms.CMSParsingException;
import iaik.cms.SignedDataStream;
import iaik.pdf.asn1objects.ArchiveTimeStampv3;
import iaik.pdf.asn1objects.AtsHashIndex;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.pdf.parameters.CadesLTAParameters;
import iaik.tsp.TimeStampToken;
import iaik.tsp.TspVerificationException;
import iaik.utils.Util;
import iaik.validation.ades.AdESTimeStamp;
import iaik.validation.exception.CPXLevelValidationException;
import iaik.validation.results.LevelPKIResultWrapper;
import iaik.validation.utils.AdESValidationUtils;
import iaik.validation.utils.ValidationDriver;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Validates the archive-time-stamp-v3 attributes of a signer info.
 */
public class CAdESArchiveTimeStampV3 extends CAdESProperty {

    /**
     * Key under which the class is registered with ValidationDriver; B-LTA makes it mandatory by
     * this name.
     */
    public static String NAME = "archive-time-stamp-v3";

    /**
     * Needed to recompute the archive imprint that each token must match.
     */
    private SignedDataStream signedData;

    /**
     * Null until internLoad runs; internValidate assumes it holds at least one element.
     */
    private Attribute[] attributes;
    /**
     * Supplies the validation material, settings and shared PKI results used when checking each
     * time-stamp signer's certificate.
     */
    private CAdESValidationDriver driver;

    /**
     * Holds only tokens that verified and whose signer certificate is valid; it stays empty before
     * internValidate.
     */
    private List<AdESTimeStamp> timeStamps;

    static {
        // Runs once when the class is initialised, binding NAME to this class in the driver's
        // registry.
        ValidationDriver.registerProperty(NAME, CAdESArchiveTimeStampV3.class);
    }

    public CAdESArchiveTimeStampV3(CAdESValidationDriver driver) {
        super(NAME, driver.getSignerInfo());
        this.signedData = driver.getSignedData();
        this.driver = driver;
        this.timeStamps = new ArrayList<>();
    }

    protected boolean internLoad() {
        attributes = signerInfo_.getUnsignedAttributes(ArchiveTimeStampv3.oid);

        // A null or empty array means the attribute is absent, so loading reports false.
        return !(attributes == null || attributes.length <= 0);
    }

    protected void internValidate() throws CPXLevelValidationException {
        boolean incomplete = true;
        // Each attribute is handled on its own, so a failure in one is recorded and the loop moves
        // on to the next.
        for (int i = 0; i < attributes.length; i++) {
            ArchiveTimeStampv3 archiveTimeStamp;

            try {
                // The cast to CMSAttribute gives access to both the decoded value and the raw
                // encoding, which readAtsHashIndex parses again.
                CMSAttribute originalAttr = (CMSAttribute)attributes[i];
                // This decoded value carries no expected imprint yet; it is used only to read the
                // hash algorithm and to rebuild the object on the later line.
                ArchiveTimeStampv3 dbArchiveTimeStamp = (ArchiveTimeStampv3)originalAttr.getAttributeValue();
                // get ats hash algo
                AlgorithmID atsHashAlgo = (new TimeStampToken(dbArchiveTimeStamp.toASN1Object())).getTSTInfo()
                        .getMessageImprint().getHashAlgorithm();
                // get value of ats hash index attribute
                byte[] atsHashIndex = readAtsHashIndex(new ByteArrayInputStream(originalAttr.getEncoded()));
                // check
                if (atsHashIndex == null) {
                    // A token without the index cannot have its imprint recomputed, so it is
                    // marked INCOMPLETE and skipped without touching the overall flag.
                    result_.addSubResult("ats-hash-index-v2 not present in TimeStamp " + Integer.toString(i + 1),
                            "INCOMPLETE", false);
                    continue;
                }
                // calculate imprint
                byte[] calculatedImprint = CadesLTAParameters.calculateArchiveTimestampImprint(
                        signedData, signerInfo_, atsHashAlgo, atsHashIndex);
                // The token is rebuilt together with the calculated imprint, so verification
                // compares the token's message imprint against data recomputed from this
                // signature.
                archiveTimeStamp = new ArchiveTimeStampv3(dbArchiveTimeStamp.toASN1Object(), calculatedImprint);
            } catch (NoSuchAlgorithmException e) {
                // The three parse catches behave the same: the attribute gets an INCOMPLETE
                // sub-result and is skipped.
                result_.addSubResult("Error while parsing TimeStamp " + Integer.toString(i + 1),
                        "INCOMPLETE", false);
                continue;
            } catch (CodingException e) {
                result_.addSubResult("Error while parsing TimeStamp " + Integer.toString(i + 1),
                        "INCOMPLETE", false);
                continue;
            } catch (CMSParsingException e) {
                result_.addSubResult("Error while parsing TimeStamp " + Integer.toString(i + 1),
                        "INCOMPLETE", false);
                continue;
            }

            try {
                // verify timestamp
                archiveTimeStamp.verifyTimeStampToken(null);
                // The flag is cleared once any token verifies, even if its signer certificate
                // later turns out invalid.
                incomplete = false;
                // get signer cert
                X509Certificate signingCertificate = (X509Certificate)archiveTimeStamp.getTimeStampToken()
                        .getSigningCertificate();
                // validate signing cert
                LevelPKIResultWrapper result = AdESValidationUtils.validateCertificate(signingCertificate, driver
                        .getValidationMaterial(), driver.getPkiResults(), driver.getValidationSettings(), false);
                // The certificate result is stored in the driver's shared PKI results, keyed by
                // the time-stamp signer's certificate.
                driver.getPkiResults().putTimeStampCertResult(signingCertificate, result);
                // check validation
                if (!result.isCertificateValid()) {
                    result_.addSubResult("Certificate from TimeStamp " + Integer.toString(i + 1) + " is invalid",
                            "INVALID", false);
                } else {
                    // Only tokens whose signer certificate is valid become usable time-stamps.
                    timeStamps.add(new TimeStampEntry(archiveTimeStamp));
                    result_.addSubResult("TimeStamp " + Integer.toString(i + 1) + " is valid",
                            "VALID", false);
                }
            } catch (TspVerificationException e) {
                // A failed signature check makes only this sub-result INVALID, and the overall
                // flag stays as it was.
                result_.addSubResult("TimeStamp " + Integer.toString(i + 1) + " is cryptographically invalid",
                        "INVALID", false);
            } catch (CmsCadesException e) {
                // A CmsCadesException from verification is reported as an imprint mismatch.
                result_.addSubResult("TimeStamp " + Integer.toString(i + 1) + " got wrong imprint!",
                        "INVALID", false);
            }

        }

        // For example, with two attributes, one lacking the index and one failing its signature
        // check, no token clears the flag, so the property ends up INCOMPLETE.
        if (incomplete)
            result_.setResultCode("INCOMPLETE");
    }

    /*
     SignedData ::= SEQUENCE {
     version CMSVersion,
     digestAlgorithms DigestAlgorithmIdentifiers,
     encapContentInfo EncapsulatedContentInfo,
     certificates [0] IMPLICIT CertificateSet OPTIONAL,
     crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
     signerInfos SignerInfos }
     */
    private static byte[] readAtsHashIndex(InputStream stream) throws CMSParsingException {

        // The stream holds the DER encoding of the whole archive-time-stamp attribute, as produced
        // by getEncoded in internValidate.
        DerInputStream in = new DerInputStream(stream);

        try {
            // Reads are sequential, so the outer sequence, then the object identifier, then the
            // set must be consumed in this order before the SignedDataStream can be built on the
            // set contents.
            DerInputStream seq = in.readSequence();

            seq.readObjectID(); // OID = SignedData
            DerInputStream signedData = seq.readSet();
            // now create the SignedDataStream object
            SignedDataStream sd = new SignedDataStream(signedData);
            // read the content so that the signer infos become available
            Util.readStream(new DerInputStream(sd.getInputStream()));

            // search for attribute
            CMSAttribute atsHashIndex = (CMSAttribute)sd.getSignerInfos()[0].getUnsignedAttribute(AtsHashIndex.oid);
            // Only the first signer info of the token is searched; a null result makes the caller
            // report INCOMPLETE.
            if (atsHashIndex == null)
                return null;
            // get value
            byte[] value = atsHashIndex.getEncoded();

            in = new DerInputStream(new ByteArrayInputStream(value));
            // read value
            seq = in.readSequence();
            // The index attribute has the same layout, a sequence holding an identifier and a set,
            // so the same skip-then-read steps apply.
            seq.readObjectID(); // OID = ats-hash-index
            DerInputStream s = seq.readSet();
            // Returns the raw bytes of the set contents, which internValidate passes unchanged to
            // calculateArchiveTimestampImprint.
            return Util.readStream(s);

        } catch (IOException ex) {
            // Wrapping the IOException lets internValidate treat it like any other parse error.
            throw new CMSParsingException(ex.getMessage(), ex);
        } finally {
            try {
                // At this point in refers to the inner value stream if parsing got that far,
                // otherwise to the outer stream; a close failure is ignored.
                in.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * The view is read-only and tracks the list itself, so it is empty until internValidate has
     * run.
     */
    public List<AdESTimeStamp> getTimeStamps() {
        return Collections.unmodifiableList(timeStamps);
    }

}
