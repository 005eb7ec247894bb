/*
 * Validates one signature file from the command line against a requested baseline level and prints
 * the result. It reads the signature, the trusted root and any CRL files, and hands the root and
 * CRLs to the PKI factory. It builds settings that trust that root at the current time, then lets
 * the format argument pick the CAdES, PAdES or XAdES level validator. Configuring the factory has
 * to come before validate() runs. For XAdES, the SIGNER_KEY selector supplies the verification key
 * from the certificate embedded in the signature.
 */
import iaik.cms.SignedDataStream;
import iaik.pdf.parameters.PadesLTVParameters;
import iaik.pdf.signature.ApprovalSignature;
import iaik.pdf.signature.DocumentTimestamp;
import iaik.pki.PKIFactory;
import iaik.pki.PKIProfile;
import iaik.validation.ades.cpades.CAdESLevel;
import iaik.validation.ades.cpades.PAdESLevel;
import iaik.validation.ades.xades.XAdESLevel;
import iaik.validation.results.AdESLevelValidationResult;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;
import iaik.xml.crypto.xades.XAdESSignature;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Validates a signature file against an AdES baseline level and prints the report.
 * <p>
 * Usage: {@code ValidateSignature <cades|pades|xades> <signatureFile> <trustedRootCertificate> <B-B|B-T|B-LT|B-LTA> [crlFile...]}
 * </p>
 */
public class ValidateSignature {

    public static void main(String[] args) throws Exception {
        // Format, signature file, root certificate and level are all required, so fewer than four
        // arguments end the program with exit code 2.
        if (args.length < 4) {
            System.err.println("usage: ValidateSignature cades|pades|xades <signatureFile> <trustedRootCertificate> <level> [crlFile...]");
            System.exit(2);
        }
        String format = args[0];
        byte[] signature = Files.readAllBytes(Path.of(args[1]));
        X509Certificate root = new X509Certificate(Files.readAllBytes(Path.of(args[2])));
        String level = args[3];
        // Every argument from the fifth on is a CRL file. With exactly four arguments the array is
        // empty and the factory gets no CRLs.
        X509CRL[] crls = new X509CRL[args.length - 4];
        for (int i = 0; i < crls.length; i++) {
            crls[i] = new X509CRL(Files.readAllBytes(Path.of(args[4 + i])));
        }
        // the PKI stand-in may use the given CRLs besides the validation data in the signature
        PKIFactory.getInstance().configure(new X509Certificate[] { root }, crls, new OCSPResponse[0]);
        // The validation time is the moment of this call.
        ValidationSettings settings = new ValidationSettings(new PKIProfile(root), new Date());

        AdESLevelValidationResult result;
        switch (format) {
        case "cades":
            SignedDataStream signedData = new SignedDataStream(new ByteArrayInputStream(signature));
            // Only the first SignerInfo is validated, even if the CMS holds more signers.
            result = CAdESLevel.getLevel(signedData, signedData.getSignerInfos()[0], settings, level).validate();
            break;
        case "pades":
            // the first approval signature, the document's /DSS (may be null) and its document time-stamps
            result = PAdESLevel.getLevel(ApprovalSignature.fromPdf(signature).get(0),
                    PadesLTVParameters.fromPdf(signature), DocumentTimestamp.fromPdf(signature), settings, level)
                    .validate();
            break;
        case "xades":
            // the (first) ds:Signature element of the document, its key taken from the signer's certificate
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required, or getElementsByTagNameNS below would not find
            // ds:Signature by its namespace URI.
            dbf.setNamespaceAware(true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); // no DTDs, no entities
            // getElementsByTagNameNS returns elements in document order, so item(0) is the first
            // ds:Signature. If there is none, item(0) is null and the DOMValidateContext
            // constructor throws a NullPointerException.
            DOMValidateContext ctx = new DOMValidateContext(SIGNER_KEY, dbf.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(signature)).getElementsByTagNameNS(XMLSignature.XMLNS, "Signature")
                    .item(0));
            // The same context is passed to the level validator, so unmarshalling and validation
            // share one key selector and one set of context properties.
            result = XAdESLevel.getLevel(XAdESSignature.unmarshal(ctx), ctx, settings, level).validate();
            break;
        default:
            // An unknown format is rejected only here, after all the files have already been read
            // and the factory configured.
            throw new IllegalArgumentException("Unknown format " + format);
        }
        System.out.println(result);
    }

    /** The public key of the signer's (the first end-entity) certificate in KeyInfo/X509Data. */
    static final KeySelector SIGNER_KEY = new KeySelector() {
        // The purpose, algorithm and context arguments are ignored. The key depends only on the
        // certificates in KeyInfo.
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
                XMLCryptoContext context) throws KeySelectorException {
            // A missing KeyInfo is handled as an empty one, which leads to the
            // KeySelectorException at the end.
            for (Object data : keyInfo == null ? List.of() : keyInfo.getContent()) {
                // Only X509Data entries are searched. KeyValue, RetrievalMethod and other KeyInfo
                // content is skipped.
                for (Object o : data instanceof X509Data ? ((X509Data) data).getContent() : List.of()) {
                    // getBasicConstraints returns -1 for a certificate that is not a CA, so the
                    // first non-CA certificate wins. For example, with X509Data holding [root CA,
                    // signer], the signer's key is returned.
                    if (o instanceof java.security.cert.X509Certificate
                            && ((java.security.cert.X509Certificate) o).getBasicConstraints() < 0) {
                        // KeySelectorResult has the single method getKey, so the method reference
                        // serves as the result.
                        return ((java.security.cert.X509Certificate) o)::getPublicKey;
                    }
                }
            }
            // Reached when no X509Data holds a non-CA X.509 certificate.
            throw new KeySelectorException("no signer's certificate in KeyInfo/X509Data");
        }
    };
}
