// Stand-in for IAIK's CertificateValidationData, written from this project's calls: /DSS streams (PDFBox 3.0.4) as iaik.x509.
package iaik.pdf.parameters;

import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;
import iaik.x509.ocsp.OCSPResponse;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

public class CertificateValidationData {
    private final X509Certificate[] certificates;
    private final X509CRL[] crls;
    private final OCSPResponse[] ocspResponses;

    CertificateValidationData(COSDictionary dss) throws IOException {
        certificates = read(dss, COSName.CERTS, X509Certificate::new, X509Certificate[]::new);
        crls = read(dss, COSName.CRLS, X509CRL::new, X509CRL[]::new);
        ocspResponses = read(dss, COSName.OCSPS, OCSPResponse::new, OCSPResponse[]::new);
    }

    private interface Parser<T> {
        T parse(byte[] der) throws Exception;
    }

    // the entries of the array under key that parse; an unparsable entry is left out (the data is then missing)
    private static <T> T[] read(COSDictionary dss, COSName key, Parser<T> parser, IntFunction<T[]> array)
            throws IOException {
        List<T> list = new ArrayList<>();
        COSArray entries = dss.getCOSArray(key);
        for (int i = 0; entries != null && i < entries.size(); i++) {
            COSBase entry = entries.getObject(i);
            if (entry instanceof COSStream) {
                byte[] der;
                try (InputStream in = ((COSStream) entry).createInputStream()) {
                    der = in.readAllBytes();
                }
                try {
                    list.add(parser.parse(der));
                } catch (Exception e) {
                    // not a certificate / CRL / OCSP response
                }
            }
        }
        return list.toArray(array.apply(0));
    }

    public X509Certificate[] getCertificates() {
        return certificates;
    }

    public X509CRL[] getCrls() {
        return crls;
    }

    public OCSPResponse[] getOcspResponses() {
        return ocspResponses;
    }
}
