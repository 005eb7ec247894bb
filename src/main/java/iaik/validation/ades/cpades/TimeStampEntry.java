package iaik.validation.ades.cpades;

import iaik.asn1.structures.AttributeValue;
import iaik.pdf.asn1objects.ArchiveTimeStampv3;
import iaik.pdf.asn1objects.SignatureTimeStamp;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.tsp.TimeStampToken;
import iaik.validation.ades.AdESTimeStamp;
import iaik.x509.X509Certificate;

import java.util.Date;

/**
 * Wraps a time-stamp attribute together with its time-stamp token.
 */
class TimeStampEntry implements AdESTimeStamp {
    private AttributeValue timeStamp;

    private TimeStampToken timeStampToken;

    /**
     * Creates a TimeStampEntry for the given <code>ArchiveTimeStampv3</code> attribute
     * 
     * @param attribute The <code>ArchiveTimeStampv3</code> attribute containing the time-stamp
     * @throws CmsCadesException If an error occurs while parsing the time-stamp token
     */
    TimeStampEntry(ArchiveTimeStampv3 attribute) throws CmsCadesException {
        this.timeStamp = attribute;
        // The token is extracted at construction, so a malformed time-stamp fails here with
        // CmsCadesException rather than in the getters.
        timeStampToken = attribute.getTimeStampToken();
    }

    /**
     * Creates a TimeStampEntry for the given <code>SignatureTimeStamp</code> attribute
     * 
     * @param attribute The <code>SignatureTimeStamp</code> attribute containing the time-stamp
     * @throws CmsCadesException If an error occurs while parsing the time-stamp token
     */
    public TimeStampEntry(SignatureTimeStamp attribute) throws CmsCadesException {
        this.timeStamp = attribute;
        timeStampToken = attribute.getTimeStampToken();
    }

    @Override
    public Date getGenTime() {
        return timeStampToken.getTSTInfo().getGenTime();
    }

    @Override
    public X509Certificate getSigningCertificate() {
        return (X509Certificate) timeStampToken.getSigningCertificate();
    }

    @Override
    public Object getTimeStamp() {
        // Returns the wrapped attribute, not the time-stamp token.
        return timeStamp;
    }
}
