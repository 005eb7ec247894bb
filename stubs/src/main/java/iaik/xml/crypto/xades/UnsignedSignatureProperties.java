// Stand-in for IAIK's iaik.xml.crypto.xades.UnsignedSignatureProperties, written from this project's calls: the
// xades:UnsignedSignatureProperties element; its children are wrapped once (same objects on every call), with
// org.w3c.dom.
package iaik.xml.crypto.xades;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dom.DOMStructure;

import org.w3c.dom.Element;

/**
 * Wraps each child element once in the constructor, so the getters return the same objects every
 * time. The wrapper is chosen by local name, and for ArchiveTimeStamp also by namespace.
 * Single-value getters give the first match or null, and list getters build a fresh list on each
 * call.
 */
public class UnsignedSignatureProperties extends XAdESStructure {
    private final List<XMLStructure> properties = new ArrayList<>();

    UnsignedSignatureProperties(Element e) {
        super(e);
        for (Element c : kids(e, null)) {
            properties.add(switch (c.getLocalName()) {
                case "SignatureTimeStamp" -> new SignatureTimeStamp(c);
                case "RefsOnlyTimeStamp", "RefsOnlyTimeStampV2" -> new RefsOnlyTimeStamp(c);
                case "SigAndRefsTimeStamp", "SigAndRefsTimeStampV2" -> new SigAndRefsTimeStamp(c);
                case "ArchiveTimeStamp" -> X141.equals(c.getNamespaceURI()) ? new ArchiveTimeStamp(c)
                        : new ArchiveTimeStamp132(c);
                case "TimeStampValidationData" -> new TimeStampValidationData(c);
                case "CertificateValues" -> new CertificateValues(c);
                case "AttrAuthoritiesCertValues" -> new AttrAuthoritiesCertValues(c);
                case "RevocationValues" -> new RevocationValues(c);
                case "AttributeRevocationValues" -> new AttributeRevocationValues(c);
                case "CompleteCertificateRefs" -> new CompleteCertificateRefs(c);
                case "CompleteCertificateRefsV2" -> new CompleteCertificateRefsV2(c);
                case "AttributeCertificateRefs" -> new AttributeCertificateRefs(c);
                case "AttributeCertificateRefsV2" -> new AttributeCertificateRefsV2(c);
                case "CompleteRevocationRefs" -> new CompleteRevocationRefs(c);
                case "AttributeRevocationRefs" -> new AttributeRevocationRefs(c);
                default -> new DOMStructure(c);
            });
        }
    }

    /** All unsigned signature properties in document order (unknown ones as DOMStructure). */
    public List<XMLStructure> getProperties() {
        return Collections.unmodifiableList(properties);
    }

    private <T> List<T> of(Class<T> type) {
        List<T> l = new ArrayList<>();
        for (XMLStructure p : properties) {
            // The class must match exactly, so an AttributeRevocationValues, a subclass of
            // RevocationValues, is never returned by getRevocationValues.
            if (p.getClass() == type) {
                l.add(type.cast(p));
            }
        }
        return l;
    }

    private <T> T first(Class<T> type) {
        List<T> l = of(type);
        return l.isEmpty() ? null : l.get(0);
    }

    public CertificateValues getCertificateValues() {
        return first(CertificateValues.class);
    }

    public AttrAuthoritiesCertValues getAttrAuthoritiesCertValues() {
        return first(AttrAuthoritiesCertValues.class);
    }

    public RevocationValues getRevocationValues() {
        return first(RevocationValues.class);
    }

    public AttributeRevocationValues getAttributeRevocationValues() {
        return first(AttributeRevocationValues.class);
    }

    public CompleteCertificateRefs getCompleteCertificateRefs() {
        return first(CompleteCertificateRefs.class);
    }

    public CompleteCertificateRefsV2 getCompleteCertificateRefsV2() {
        return first(CompleteCertificateRefsV2.class);
    }

    public AttributeCertificateRefs getAttributeCertificateRefs() {
        return first(AttributeCertificateRefs.class);
    }

    public AttributeCertificateRefsV2 getAttributeCertificateRefsV2() {
        return first(AttributeCertificateRefsV2.class);
    }

    public CompleteRevocationRefs getCompleteRevocationRefs() {
        return first(CompleteRevocationRefs.class);
    }

    public AttributeRevocationRefs getAttributeRevocationRefs() {
        return first(AttributeRevocationRefs.class);
    }

    public List<SignatureTimeStamp> getSignatureTimeStamps() {
        return of(SignatureTimeStamp.class);
    }

    /** RefsOnlyTimeStamp(V2) and SigAndRefsTimeStamp(V2), mixed, in document order */
    public List<XAdESTimeStamp> getRefsTimeStamps() {
        List<XAdESTimeStamp> l = new ArrayList<>();
        for (XMLStructure p : properties) {
            if (p instanceof RefsOnlyTimeStamp || p instanceof SigAndRefsTimeStamp) {
                l.add((XAdESTimeStamp) p);
            }
        }
        return l;
    }

    /** 141 ArchiveTimeStamp and 132 ArchiveTimeStamp132, in document order */
    public List<ArchiveTimeStamp> getArchiveTimeStamps() {
        List<ArchiveTimeStamp> l = new ArrayList<>();
        for (XMLStructure p : properties) {
            if (p instanceof ArchiveTimeStamp) {
                l.add((ArchiveTimeStamp) p);
            }
        }
        return l;
    }
}
