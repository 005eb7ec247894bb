// Stand-in for IAIK's iaik.asn1.structures.ChoiceOfTime, written from this project's calls: a UTCTime or
// GeneralizedTime, parsed by BouncyCastle 1.80.
package iaik.asn1.structures;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;

import java.text.ParseException;
import java.util.Date;

public class ChoiceOfTime {
    private final Date date;
    private final ASN encodingType;

    public ChoiceOfTime(ASN1Object time) throws CodingException {
        ASN1Primitive p = time.toASN1Primitive();
        try {
            if (p instanceof ASN1UTCTime) {
                date = ((ASN1UTCTime) p).getAdjustedDate();
                encodingType = ASN.UTCTime;
            } else if (p instanceof ASN1GeneralizedTime) {
                date = ((ASN1GeneralizedTime) p).getDate();
                encodingType = ASN.GeneralizedTime;
            } else {
                throw new CodingException("UTCTime or GeneralizedTime expected, found " + p);
            }
        } catch (ParseException e) {
            throw new CodingException("Invalid time: " + e.getMessage(), e);
        }
    }

    public Date getDate() {
        return date;
    }

    public ASN getEncodingType() {
        return encodingType;
    }
}
