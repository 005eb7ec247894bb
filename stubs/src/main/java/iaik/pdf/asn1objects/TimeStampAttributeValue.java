// Stand-in helper (no IAIK counterpart is called): the common base of the ArchiveTimeStampv3 and SignatureTimeStamp
// stand-ins, written from this project's calls: an attribute value that is a time-stamp token's ContentInfo, parsed
// by the iaik.tsp stand-in (BouncyCastle 1.80).
package iaik.pdf.asn1objects;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.structures.AttributeValue;
import iaik.pdf.cmscades.CmsCadesException;
import iaik.tsp.TimeStampToken;

abstract class TimeStampAttributeValue extends AttributeValue {
    private final ASN1Object contentInfo;
    final TimeStampToken token;

    TimeStampAttributeValue(ASN1Object contentInfo) throws CodingException {
        this.contentInfo = contentInfo;
        this.token = new TimeStampToken(contentInfo);
    }

    @Override
    public ASN1Object toASN1Object() {
        return contentInfo;
    }

    public TimeStampToken getTimeStampToken() throws CmsCadesException {
        return token;
    }
}
