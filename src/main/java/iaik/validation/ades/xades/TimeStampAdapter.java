/*
 * Exposes a XAdES time stamp through the generic AdESTimeStamp view. The generation time and the
 * TSA certificate are both read from the time stamp token.
 */
package iaik.validation.ades.xades;

import iaik.validation.ades.AdESTimeStamp;
import iaik.x509.X509Certificate;
import iaik.xml.crypto.xades.XAdESTimeStamp;

import java.util.Date;

class TimeStampAdapter implements AdESTimeStamp {
    private XAdESTimeStamp timeStamp;

    public TimeStampAdapter(XAdESTimeStamp xadesTimeStamp) {
        this.timeStamp = xadesTimeStamp;
    }

    public Date getGenTime() {
        return timeStamp.getTimeStampToken().getTime();
    }

    public X509Certificate getSigningCertificate() {
        return (X509Certificate) (Object) timeStamp.getTimeStampToken().getTSACertificate();
    }

    /**
     * Returns the wrapped XAdES time stamp object itself, not its token.
     */
    public Object getTimeStamp() {
        return timeStamp;
    }
}
