// Helper of the ApprovalSignature/DocumentTimestamp stand-ins (no IAIK class): one PDF signature dictionary via PDFBox 3.0.4.
package iaik.pdf.signature;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.util.encoders.Hex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiFunction;

abstract class SignatureDictionary {
    final byte[] pdf;
    final int[] byteRange;
    final byte[] contents;
    final String subFilter;
    final Calendar signDate;

    SignatureDictionary(byte[] pdf, PDSignature sig) {
        this.pdf = pdf;
        byteRange = sig.getByteRange();
        contents = sig.getContents();
        subFilter = sig.getSubFilter();
        signDate = sig.getSignDate();
    }

    // the document time-stamps (docTimeStamps) or the other signature dictionaries, ordered by covered length
    static <T extends SignatureDictionary> List<T> read(byte[] pdf, boolean docTimeStamps,
            BiFunction<byte[], PDSignature, T> make) throws IOException {
        List<T> list = new ArrayList<>();
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            for (PDSignature sig : doc.getSignatureDictionaries()) {
                String type = sig.getCOSObject().getNameAsString(COSName.TYPE);
                boolean dts = type != null ? type.equals("DocTimeStamp") : "ETSI.RFC3161".equals(sig.getSubFilter());
                if (dts == docTimeStamps) {
                    list.add(make.apply(pdf, sig));
                }
            }
        }
        list.sort(Comparator.comparingLong(SignatureDictionary::coveredLength));
        return list;
    }

    private long coveredLength() {
        return byteRange != null && byteRange.length == 4 ? (long) byteRange[2] + byteRange[3] : Long.MAX_VALUE;
    }

    // the ByteRange bytes; the ByteRange must start at 0, lie in the file and leave out exactly the <hex> of /Contents
    byte[] signedContent() throws PdfSignatureException {
        int[] br = byteRange;
        if (br == null || br.length != 4 || br[0] != 0 || br[1] < 0 || br[3] < 0 || br[2] - br[1] < 2
                || (long) br[2] + br[3] > pdf.length) {
            throw new PdfSignatureException("Invalid ByteRange " + Arrays.toString(br));
        }
        String gap = new String(pdf, br[1], br[2] - br[1], StandardCharsets.ISO_8859_1);
        byte[] hex = null;
        if (gap.startsWith("<") && gap.endsWith(">")) {
            try {
                hex = Hex.decode(gap.substring(1, gap.length() - 1));
            } catch (RuntimeException e) {
                // not hex, reported below
            }
        }
        if (!Arrays.equals(hex, contents)) {
            throw new PdfSignatureException("The gap of the ByteRange is not the /Contents string");
        }
        byte[] signed = Arrays.copyOf(pdf, br[1] + br[3]);
        System.arraycopy(pdf, br[2], signed, br[1], br[3]);
        return signed;
    }

    // the DER object at the start of /Contents, without the zero padding after it
    byte[] derContents() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(contents);
        if (new ASN1InputStream(in, contents.length).readObject() == null) {
            throw new IOException("/Contents is empty");
        }
        return Arrays.copyOf(contents, contents.length - in.available());
    }
}
