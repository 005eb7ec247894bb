/*
 * Builds all test material at run time and offline, using BouncyCastle, PDFBox and DSS. It makes a
 * two-level RSA PKI (root, signer, revoked signer, TSA), CRLs, OCSP responses, RFC 3161 tokens,
 * PDFs and CAdES, PAdES and XAdES baseline signatures. Keys and certificates are made once in the
 * static initializer, and the certificate and CRL times are relative to the class-load time NOW.
 * One counter supplies certificate serials, CRL numbers and token serials. Signatures and the
 * empty CRL are cached by their inputs, and callers always get a clone. settings() configures the
 * PKI factory and must be called before validating against these CRLs.
 */
package iaik.validation;

import eu.europa.esig.dss.alert.LogOnStatusAlert;
import iaik.pki.PKIFactory;
import iaik.pki.PKIProfile;
import iaik.validation.utils.ValidationSettings;
import iaik.x509.ocsp.OCSPResponse;
import eu.europa.esig.dss.cades.CAdESSignatureParameters;
import eu.europa.esig.dss.cades.signature.CAdESService;
import eu.europa.esig.dss.cades.signature.CAdESTimestampParameters;
import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.MimeTypeEnum;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.Policy;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.UserNotice;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.pades.PAdESSignatureParameters;
import eu.europa.esig.dss.pades.signature.PAdESService;
import eu.europa.esig.dss.signature.AbstractSignatureParameters;
import eu.europa.esig.dss.signature.DocumentSignatureService;
import eu.europa.esig.dss.spi.validation.CRLFirstRevocationDataLoadingStrategyFactory;
import eu.europa.esig.dss.spi.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.spi.x509.CommonTrustedCertificateSource;
import eu.europa.esig.dss.spi.x509.revocation.crl.ExternalResourcesCRLSource;
import eu.europa.esig.dss.spi.x509.tsp.KeyEntityTSPSource;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.XAdESTimestampParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.security.auth.x500.X500Principal;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultSignedAttributeTableGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

/**
 * Shared test fixtures, made at run time and offline: a small RSA test PKI (BouncyCastle) and CAdES / PAdES /
 * XAdES signatures at B-B, B-T, B-LT, B-LTA written by DSS 6.2 with it (SHA-256 throughout). Levels are the
 * strings "B-B", "B-T", "B-LT", "B-LTA". Signatures are cached per arguments; every call returns a fresh copy.
 */
public final class Fixtures {

    /**
     * Fixed at class load. Certificate validity and CRL times are offsets from it, while timeStamp
     * and ocsp(…, null) use the actual current time. HOUR is 3,600,000 ms and DAY is 86,400,000
     * ms.
     */
    private static final long NOW = System.currentTimeMillis(), HOUR = 3_600_000L, DAY = 24 * HOUR;
    /**
     * Seeded with NOW and advanced with incrementAndGet, so the first certificate gets serial NOW
     * + 1. Certificates, CRL numbers and token serials never repeat within a run.
     */
    private static final AtomicLong SERIAL = new AtomicLong(NOW);
    /**
     * Holds the empty CRL under "crl" and signatures under the key built in sign(). It is
     * concurrent so parallel tests can share it.
     */
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    /** Default signed content (text/plain). */
    public static final byte[] CONTENT = "Hello, AdES baseline!\n".getBytes(StandardCharsets.UTF_8);
    /** Time-stamp policy of the TSA. */
    public static final String TSA_POLICY = "2.999.1";

    /**
     * New 2048-bit keys every JVM run, so signatures can't be compared across runs.
     */
    public static final KeyPair ROOT_KEY, SIGNER_KEY, REVOKED_KEY, TSA_KEY;
    /** Root CA (self-signed), signer, revoked signer (listed by {@link #crl(Date)}), TSA; all JDK (SUN) certs. */
    public static final X509Certificate ROOT, SIGNER, REVOKED, TSA;
    /**
     * Encodings of the four certificates, computed once.
     */
    public static final byte[] ROOT_DER, SIGNER_DER, REVOKED_DER, TSA_DER;

    static {
        try {
            // All four key pairs come from this one generator with the same size.
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            ROOT_KEY = g.generateKeyPair();
            SIGNER_KEY = g.generateKeyPair();
            REVOKED_KEY = g.generateKeyPair();
            TSA_KEY = g.generateKeyPair();
            // A null issuer makes the root self-signed (issuer name equals subject name).
            ROOT = cert("CN=Test Root CA,O=IAIK Test,C=AT", ROOT_KEY.getPublic(), null, 0);
            SIGNER = cert("CN=Test Signer,O=IAIK Test,C=AT", SIGNER_KEY.getPublic(), ROOT, 1);
            REVOKED = cert("CN=Test Revoked Signer,O=IAIK Test,C=AT", REVOKED_KEY.getPublic(), ROOT, 1);
            // Kind 2 adds the critical time-stamping extended key usage that TSA certificates
            // need.
            TSA = cert("CN=Test TSA,O=IAIK Test,C=AT", TSA_KEY.getPublic(), ROOT, 2);
            ROOT_DER = ROOT.getEncoded();
            SIGNER_DER = SIGNER.getEncoded();
            REVOKED_DER = REVOKED.getEncoded();
            TSA_DER = TSA.getEncoded();
        } catch (Exception e) {
            // Any failure in key or certificate generation makes the whole class unusable.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Fixtures() {
    }

    // kind: 0 root CA, 1 signer, 2 TSA; valid from 2 days ago for 5 years; no AIA, no CRL distribution points
    private static X509Certificate cert(String dn, PublicKey pub, X509Certificate issuer, int kind) throws Exception {
        X500Principal subject = new X500Principal(dn);
        // A certificate with a null issuer names itself as issuer. Validity runs from NOW minus 2
        // days to NOW plus 1825 days, with leap days not counted.
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuer == null ? subject
                : issuer.getSubjectX500Principal(), BigInteger.valueOf(SERIAL.incrementAndGet()),
                new Date(NOW - 2 * DAY), new Date(NOW + 5 * 365 * DAY), subject, pub);
        JcaX509ExtensionUtils u = new JcaX509ExtensionUtils();
        b.addExtension(Extension.subjectKeyIdentifier, false, u.createSubjectKeyIdentifier(pub));
        // Only issued certificates get an authority key identifier, taken from the issuer's
        // certificate.
        if (issuer != null)
            b.addExtension(Extension.authorityKeyIdentifier, false, u.createAuthorityKeyIdentifier(issuer));
        // Only kind 0 is a CA. The signer and TSA certificates are end-entity certificates, so
        // their getBasicConstraints() returns -1.
        b.addExtension(Extension.basicConstraints, true, new BasicConstraints(kind == 0));
        // The root may sign certificates and CRLs. All other kinds get digitalSignature plus
        // nonRepudiation.
        b.addExtension(Extension.keyUsage, true, new KeyUsage(kind == 0 ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                : KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        if (kind == 2)
            b.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
        // Every certificate is signed with the root's private key, which matches the issuer only
        // because issuer is always ROOT or null.
        return new JcaX509CertificateConverter().getCertificate(b.build(signer(ROOT_KEY.getPrivate())));
    }

    private static ContentSigner signer(PrivateKey key) throws Exception {
        // All root-issued objects (certificates, CRLs, OCSP responses) are signed SHA256withRSA.
        return new JcaContentSignerBuilder("SHA256withRSA").build(key);
    }

    // ---------------------------------------------------------------- revocation data

    /** DER of a root CRL listing nothing (thisUpdate 1 h ago, nextUpdate in 30 days). */
    public static byte[] crl() {
        // Built once per run. The clone keeps callers from changing the cached bytes.
        return CACHE.computeIfAbsent("crl", k -> crl(new Date(NOW - HOUR), new Date(NOW + 30 * DAY), null)).clone();
    }

    /** DER of a root CRL listing {@link #REVOKED} as revoked at revokedAt (keyCompromise); thisUpdate is the later
     *  of 1 h ago and revokedAt + 1 s, nextUpdate 30 days after thisUpdate. */
    public static byte[] crl(Date revokedAt) {
        // Example: revokedAt = NOW − 1 day gives thisUpdate = NOW − 1 h. revokedAt = NOW + 2 h
        // gives thisUpdate = NOW + 2 h + 1 s, so the CRL is always issued after the revocation it
        // lists.
        Date thisUpdate = new Date(Math.max(NOW - HOUR, revokedAt.getTime() + 1000));
        return crl(thisUpdate, new Date(thisUpdate.getTime() + 30 * DAY), revokedAt);
    }

    /** DER of a root CRL; lists {@link #REVOKED} at revokedAt unless that is null. */
    public static byte[] crl(Date thisUpdate, Date nextUpdate, Date revokedAt) {
        try {
            // Issued under the root's name, so it covers certificates the root issued.
            JcaX509v2CRLBuilder b = new JcaX509v2CRLBuilder(ROOT.getSubjectX500Principal(), thisUpdate);
            b.setNextUpdate(nextUpdate);
            if (revokedAt != null)
                b.addCRLEntry(REVOKED.getSerialNumber(), revokedAt, CRLReason.keyCompromise);
            b.addExtension(Extension.authorityKeyIdentifier, false,
                    new JcaX509ExtensionUtils().createAuthorityKeyIdentifier(ROOT));
            // A fresh counter value makes each CRL's number distinct and rising within a run.
            b.addExtension(Extension.cRLNumber, false, new ASN1Integer(SERIAL.incrementAndGet()));
            return b.build(signer(ROOT_KEY.getPrivate())).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DER of a successful OCSPResponse (basic, signed by the root CA, root cert included) on cert: good when
     *  revokedAt is null, else revoked at revokedAt; producedAt/thisUpdate = at (null: now), nextUpdate +7 days. */
    public static byte[] ocsp(X509Certificate cert, Date revokedAt, Date at) {
        try {
            // A null at means the actual current time, not the class-load NOW.
            Date t = at == null ? new Date() : at;
            DigestCalculator sha1 = new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1);
            // The CertID hashes the root's name and key with SHA-1 and takes cert's serial, so it
            // only identifies certificates that the root issued.
            CertificateID id = new CertificateID(sha1, new JcaX509CertificateHolder(ROOT), cert.getSerialNumber());
            // The responder is identified by the root's subject name.
            BasicOCSPRespBuilder b = new BasicOCSPRespBuilder(new RespID(new JcaX509CertificateHolder(ROOT)
                    .getSubject()));
            // Validity runs from t to t plus 7 days, and the revoked status always carries reason
            // keyCompromise.
            b.addResponse(id, revokedAt == null ? CertificateStatus.GOOD
                    : new RevokedStatus(revokedAt, CRLReason.keyCompromise), t, new Date(t.getTime() + 7 * DAY));
            // The root signs the basic response with t as producedAt and includes its own
            // certificate, and the response is wrapped with status SUCCESSFUL.
            return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL, b.build(signer(ROOT_KEY.getPrivate()),
                    new X509CertificateHolder[] {new JcaX509CertificateHolder(ROOT)}, t)).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- time-stamps, digests, PDF

    /** DER ContentInfo of an RFC 3161 token (policy 2.999.1, ESSCertIDv2, TSA cert embedded) now. */
    public static byte[] timeStamp(byte[] sha256Imprint) {
        try {
            // SHA-256 digest calculator for the ESSCertIDv2 in the token's signed attributes.
            DigestCalculator sha256 = new JcaDigestCalculatorProviderBuilder().build()
                    .get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256));
            TimeStampTokenGenerator g = new TimeStampTokenGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
                    .build("SHA256withRSA", TSA_KEY.getPrivate(), TSA), sha256, new ASN1ObjectIdentifier(TSA_POLICY));
            // Embeds the TSA certificate in the token.
            g.addCertificates(new JcaCertStore(List.of(TSA)));
            TimeStampRequestGenerator rg = new TimeStampRequestGenerator();
            // The request asks for the certificate, which keeps the TSA certificate in the token.
            rg.setCertReq(true);
            // The imprint is declared as SHA-256, so callers pass a 32-byte SHA-256 digest such as
            // sha256(data).
            TimeStampRequest req = rg.generate(NISTObjectIdentifiers.id_sha256, sha256Imprint);
            // The generation time is the current time, and the serial comes from the shared
            // counter.
            return g.generate(req, BigInteger.valueOf(SERIAL.incrementAndGet()), new Date()).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    public static byte[] digest(String algorithm, byte[] data) {
        try {
            // An unknown algorithm name surfaces as IllegalStateException, wrapping the checked
            // exception.
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Position of the first occurrence of part in data (-1 if none). */
    public static int indexOf(byte[] data, byte[] part) {
        // Brute-force search. Example: data {1,2,3,2,3} and part {2,3} give 1. An empty part gives
        // 0, and a part longer than data gives -1.
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The CMS re-encoded (BouncyCastle) with an unsigned attribute added to its first SignerInfo. */
    public static byte[] addUnsignedAttribute(byte[] cms, ASN1ObjectIdentifier type, ASN1Encodable value) {
        try {
            CMSSignedData sd = new CMSSignedData(cms);
            // Only the first SignerInfo is changed. A CMS without signers makes next() throw,
            // which ends up in the IllegalStateException below.
            SignerInformation si = sd.getSignerInfos().iterator().next();
            AttributeTable unsigned = si.getUnsignedAttributes();
            // Existing unsigned attributes are kept, and the new one is added, starting from an
            // empty table when there were none.
            unsigned = (unsigned == null ? new AttributeTable(new ASN1EncodableVector()) : unsigned).add(type, value);
            // Unsigned attributes are not covered by the signature, so the signature value stays
            // valid.
            si = SignerInformation.replaceUnsignedAttributes(si, unsigned);
            return CMSSignedData.replaceSigners(sd, new SignerInformationStore(si)).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Configures the PKI stand-in with the root and the given CRLs; settings trusting the root, validated now. */
    public static ValidationSettings settings(byte[]... crls) throws Exception {
        // Converts to the certificate and CRL classes that the validator's factory takes.
        iaik.x509.X509Certificate root = new iaik.x509.X509Certificate(ROOT_DER);
        iaik.x509.X509CRL[] x509Crls = new iaik.x509.X509CRL[crls.length];
        for (int i = 0; i < crls.length; i++) {
            x509Crls[i] = new iaik.x509.X509CRL(crls[i]);
        }
        // The root and CRLs go into the instance from PKIFactory.getInstance(), not into the
        // returned settings, so this call must come before the validation that should use them.
        PKIFactory.getInstance().configure(new iaik.x509.X509Certificate[] { root }, x509Crls, new OCSPResponse[0]);
        // Trusts only the root and validates at the time of this call.
        return new ValidationSettings(new PKIProfile(root), new Date());
    }

    /** A one-page PDF (PDFBox) with a line of text. */
    public static byte[] pdf() {
        // try-with-resources closes the document and stream even when saving fails.
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // Starts the text 72 points from the left and 720 points up, about an inch below
                // the top of the default page.
                cs.newLineAtOffset(72, 720);
                cs.showText("AdES baseline test document");
                cs.endText();
            }
            doc.save(out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** pdf plus an incremental revision (PDFBox) with a signature dictionary of that SubFilter (a /DocTimeStamp
     *  for ETSI.RFC3161) whose /Contents is contents applied to the ByteRange bytes. */
    public static byte[] pdfSign(byte[] pdf, String subFilter, java.util.function.UnaryOperator<byte[]> contents) {
        try (PDDocument doc = org.apache.pdfbox.Loader.loadPDF(pdf); ByteArrayOutputStream out =
                new ByteArrayOutputStream()) {
            var sig = new org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature();
            // Only the ETSI.RFC3161 SubFilter gets type /DocTimeStamp. The others keep the
            // signature dictionary's default type.
            if (subFilter.equals("ETSI.RFC3161"))
                sig.setType(org.apache.pdfbox.cos.COSName.DOC_TIME_STAMP);
            sig.setFilter(org.apache.pdfbox.cos.COSName.ADOBE_PPKLITE);
            sig.setSubFilter(org.apache.pdfbox.cos.COSName.getPDFName(subFilter));
            sig.setSignDate(java.util.Calendar.getInstance());
            doc.addSignature(sig);
            // Writes the incremental revision with a placeholder /Contents. getContent yields the
            // ByteRange bytes that contents must sign, and setSignature fills in the placeholder.
            var external = doc.saveIncrementalForExternalSigning(out);
            // Example: for ETSI.RFC3161 the caller can pass b -> timeStamp(sha256(b)).
            external.setSignature(contents.apply(external.getContent().readAllBytes()));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A CMS signature by SIGNER made with BouncyCastle (encapsulating or detached), with or without the
     *  signing-certificate (v1) and signing-certificate-v2 attributes, for variants DSS does not write. */
    public static byte[] cms(byte[] content, boolean encapsulate, boolean signingCertificate,
            boolean signingCertificateV2) {
        try {
            org.bouncycastle.asn1.ASN1EncodableVector attributes = new org.bouncycastle.asn1.ASN1EncodableVector();
            if (signingCertificate) {
                // The v1 attribute holds a SHA-1 hash of SIGNER's DER encoding.
                attributes.add(new org.bouncycastle.asn1.cms.Attribute(PKCSObjectIdentifiers.id_aa_signingCertificate,
                        new DERSet(new SigningCertificate(new ESSCertID(digest("SHA-1", SIGNER_DER))))));
            }
            if (signingCertificateV2) {
                // The v2 attribute holds a SHA-256 hash. ESSCertIDv2 built from a hash alone takes
                // SHA-256 as its algorithm.
                attributes.add(new org.bouncycastle.asn1.cms.Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                        new DERSet(new SigningCertificateV2(new ESSCertIDv2(digest("SHA-256", SIGNER_DER))))));
            }
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            // The default generator adds the standard signed attributes (content type, message
            // digest, signing time) to the optional ones above.
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder()
                    .build()).setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(
                    attributes))).build(new JcaContentSignerBuilder("SHA256withRSA").build(SIGNER_KEY.getPrivate()),
                    SIGNER));
            // Only SIGNER's certificate is embedded, not the root.
            generator.addCertificate(new JcaX509CertificateHolder(SIGNER));
            // true embeds the content, false gives a detached signature.
            return generator.generate(new CMSProcessableByteArray(content), encapsulate).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- signatures (DSS 6.2)

    /** CAdES enveloping signature on {@link #CONTENT} by {@link #SIGNER}, B-LT data from {@link #crl()}. */
    public static byte[] cades(String level) {
        // Uses SIGNER and the empty default CRL.
        return cades(level, false, CONTENT, null);
    }

    /** CAdES enveloping signature on content by SIGNER or REVOKED; crl (null: {@link #crl()}) is the only
     *  revocation source DSS uses (and embeds at B-LT / B-LTA). */
    public static byte[] cades(String level, boolean revokedSigner, byte[] content, byte[] crl) {
        return sign("CAdES", level, revokedSigner, content, crl, null);
    }

    /** B-B CAdES on {@link #CONTENT} with a signature-policy-identifier (policy 2.999.2, SHA-256 hash) whose
     *  SpUserNotice qualifier has organization "IAIK Test", notice number 1 and the given explicit text. */
    public static byte[] cadesWithPolicy(String noticeText) {
        // Only the signature policy differs from the plain B-B CAdES. The null CRL selects the
        // default crl().
        return sign("CAdES", "B-B", false, CONTENT, null, noticeText);
    }

    /** PAdES (ETSI.CAdES.detached) signature on {@link #pdf()} by {@link #SIGNER}. */
    public static byte[] pades(String level) {
        return pades(level, false, null, null);
    }

    /** PAdES signature on pdf (null: {@link #pdf()}); crl as in {@link #cades(String, boolean, byte[], byte[])}. */
    public static byte[] pades(String level, boolean revokedSigner, byte[] pdf, byte[] crl) {
        // A null pdf means a fresh document from pdf().
        return sign("PAdES", level, revokedSigner, pdf == null ? pdf() : pdf, crl, null);
    }

    /** XAdES enveloping signature (content base64 in a ds:Object) on {@link #CONTENT} by {@link #SIGNER}. */
    public static byte[] xades(String level) {
        return xades(level, false, CONTENT, null);
    }

    /** XAdES enveloping signature on content; crl as in {@link #cades(String, boolean, byte[], byte[])}. */
    public static byte[] xades(String level, boolean revokedSigner, byte[] content, byte[] crl) {
        return sign("XAdES", level, revokedSigner, content, crl, null);
    }

    private static byte[] sign(String format, String level, boolean revoked, byte[] content, byte[] crl,
            String notice) {
        // A null crl and an explicit crl() give the same bytes and hash, so both share one cache
        // entry.
        byte[] c = crl == null ? crl() : crl;
        // The key joins format, level, flag, content hash, CRL hash and notice (the text "null"
        // when absent), e.g. "CAdESB-Tfalse…/…null".
        String key = format + level + revoked + Arrays.hashCode(content) + "/" + Arrays.hashCode(c) + notice;
        byte[] sig = CACHE.get(key);
        if (sig == null) {
            try {
                sig = dss(format, level, revoked, content, c, notice);
            } catch (Exception e) {
                throw new IllegalStateException(format + " " + level + ": " + e, e);
            }
            CACHE.put(key, sig);
        }
        // Tests get a copy they may change without spoiling the cache.
        return sig.clone();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static byte[] dss(String format, String level, boolean revoked, byte[] content, byte[] crl, String notice)
            throws Exception {
        CommonCertificateVerifier cv = new CommonCertificateVerifier();
        cv.setAIASource(null); // the default goes online
        // No OCSP source, so the CRL given is the only revocation data DSS fetches and, from B-LT
        // on, embeds.
        cv.setOcspSource(null);
        cv.setCrlSource(new ExternalResourcesCRLSource(new InMemoryDocument(crl)));
        // Revocation data is loaded CRL first.
        cv.setRevocationDataLoadingStrategyFactory(new CRLFirstRevocationDataLoadingStrategyFactory());
        CommonTrustedCertificateSource trusted = new CommonTrustedCertificateSource();
        trusted.addCertificate(new CertificateToken(ROOT));
        cv.setTrustedCertSources(trusted);
        // These conditions are only logged at WARN, so signing with REVOKED or under
        // missing-revocation conditions still completes.
        LogOnStatusAlert warn = new LogOnStatusAlert(org.slf4j.event.Level.WARN);
        cv.setAlertOnMissingRevocationData(warn);
        cv.setAlertOnNoRevocationAfterBestSignatureTime(warn);
        cv.setAlertOnUncoveredPOE(warn);
        cv.setAlertOnRevokedCertificate(warn);
        // The TSP source signs with the TSA key and presents TSA plus ROOT as its chain, at the
        // current time.
        KeyEntityTSPSource tsp = new KeyEntityTSPSource(TSA_KEY.getPrivate(), TSA, List.of(TSA, ROOT));
        tsp.setTsaPolicy(TSA_POLICY);
        tsp.setDigestAlgorithm(DigestAlgorithm.SHA256);

        DocumentSignatureService svc;
        AbstractSignatureParameters p;
        DSSDocument doc;
        if (format.equals("CAdES")) {
            svc = new CAdESService(cv);
            CAdESSignatureParameters cp = new CAdESSignatureParameters();
            // Enveloping: the content is carried inside the CMS.
            cp.setSignaturePackaging(SignaturePackaging.ENVELOPING);
            cp.setSignatureTimestampParameters(new CAdESTimestampParameters(DigestAlgorithm.SHA256));
            cp.setArchiveTimestampParameters(new CAdESTimestampParameters(DigestAlgorithm.SHA256));
            p = cp;
            doc = new InMemoryDocument(content, "content.txt", MimeTypeEnum.TEXT);
        } else if (format.equals("PAdES")) {
            svc = new PAdESService(cv);
            PAdESSignatureParameters pp = new PAdESSignatureParameters();
            pp.setSignatureTimestampParameters(new CAdESTimestampParameters(DigestAlgorithm.SHA256));
            pp.setArchiveTimestampParameters(new CAdESTimestampParameters(DigestAlgorithm.SHA256));
            p = pp;
            doc = new InMemoryDocument(content, "document.pdf", MimeTypeEnum.PDF);
        } else {
            svc = new XAdESService(cv);
            XAdESSignatureParameters xp = new XAdESSignatureParameters();
            xp.setSignaturePackaging(SignaturePackaging.ENVELOPING);
            // The signing-certificate digest and the token references use SHA-256 as well.
            xp.setSigningCertificateDigestMethod(DigestAlgorithm.SHA256);
            xp.setTokenReferencesDigestAlgorithm(DigestAlgorithm.SHA256);
            xp.setSignatureTimestampParameters(new XAdESTimestampParameters(DigestAlgorithm.SHA256));
            xp.setArchiveTimestampParameters(new XAdESTimestampParameters(DigestAlgorithm.SHA256));
            p = xp;
            doc = new InMemoryDocument(content, "content.txt", MimeTypeEnum.TEXT);
        }
        ((eu.europa.esig.dss.signature.AbstractSignatureService) svc).setTspSource(tsp);
        // The revocation flag switches the private key and the signing certificate together, so
        // they always match.
        KeyPair kp = revoked ? REVOKED_KEY : SIGNER_KEY;
        p.setSigningCertificate(new CertificateToken(revoked ? REVOKED : SIGNER));
        // The chain given to DSS holds only the root.
        p.setCertificateChain(new CertificateToken(ROOT));
        p.setDigestAlgorithm(DigestAlgorithm.SHA256);
        // CAdES: sign B-B, then extend on the re-read bytes (see FIXTURES.md); PAdES / XAdES in one go (PAdES
        // extended from B-B would get a /DocTimeStamp instead of the signature-time-stamp attribute)
        boolean extend = format.equals("CAdES") && !level.equals("B-B");
        // Example: CAdES B-LT is signed at CAdES_BASELINE_B and then extended to B-LT, while XAdES
        // B-LT is signed at XAdES_BASELINE_LT directly.
        p.setSignatureLevel(level(format, extend ? "B-B" : level));
        if (notice != null) {
            Policy pol = new Policy();
            pol.setId("2.999.2");
            pol.setDigestAlgorithm(DigestAlgorithm.SHA256);
            // The policy hash is the SHA-256 of a fixed text, and the notice has notice number 1.
            pol.setDigestValue(sha256("IAIK test signature policy".getBytes(StandardCharsets.UTF_8)));
            UserNotice un = new UserNotice();
            un.setOrganization("IAIK Test");
            un.setNoticeNumbers(1);
            un.setExplicitText(notice);
            pol.setUserNotice(un);
            p.bLevel().setSignaturePolicy(pol);
        }
        // The signature value is computed locally over DSS's data-to-sign, with the key that
        // matches the signing certificate chosen above.
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(kp.getPrivate());
        s.update(svc.getDataToSign(doc, p).getBytes());
        DSSDocument signed = svc.signDocument(doc, p, new SignatureValue(SignatureAlgorithm.RSA_SHA256, s.sign()));
        byte[] out = signed.openStream().readAllBytes();
        if (extend) {
            p.setSignatureLevel(level(format, level));
            // The extension works on the re-read bytes of the B-B signature and switches to the
            // target level first.
            out = svc.extendDocument(new InMemoryDocument(out), p).openStream().readAllBytes();
        }
        return out;
    }

    private static SignatureLevel level(String format, String level) {
        // Only the four level strings are accepted. Any other string throws
        // IllegalArgumentException.
        if (!List.of("B-B", "B-T", "B-LT", "B-LTA").contains(level))
            throw new IllegalArgumentException("level " + level);
        // substring(2) drops "B-". For example, "B-LTA" becomes CAdES_BASELINE_LTA and "B-B"
        // becomes XAdES_BASELINE_B.
        return SignatureLevel.valueOf(format + "_BASELINE_" + level.substring(2));
    }
}
