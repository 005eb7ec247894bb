// Stand-in for IAIK's iaik.asn1.DerInputStream, written from this project's calls: a hand-written reader of
// definite-length DER TLVs (JDK streams); readSequence()/readSet() return a stream limited to the contents.
package iaik.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class DerInputStream extends InputStream {
    private final InputStream in;
    private final boolean nested; // a stream over an object's contents leaves the enclosing stream open
    private long remaining; // bytes left in this stream, -1 = up to the end of the underlying stream

    public DerInputStream(InputStream in) {
        this.in = in;
        this.nested = false;
        this.remaining = -1;
    }

    private DerInputStream(DerInputStream outer, long length) {
        this.in = outer;
        this.nested = true;
        this.remaining = length;
    }

    public DerInputStream readSequence() throws IOException {
        return new DerInputStream(this, readHeader(0x30, "SEQUENCE"));
    }

    public DerInputStream readSet() throws IOException {
        return new DerInputStream(this, readHeader(0x31, "SET"));
    }

    public ObjectID readObjectID() throws IOException {
        byte[] contents = new byte[(int) readHeader(0x06, "OBJECT IDENTIFIER")];
        readFully(contents);
        try {
            return new ObjectID(ASN1ObjectIdentifier.fromContents(contents).getId());
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid OBJECT IDENTIFIER: " + e.getMessage(), e);
        }
    }

    // reads tag and length, returns the contents length
    private long readHeader(int expectedTag, String what) throws IOException {
        int tag = readByte();
        if (tag != expectedTag) {
            throw new IOException(what + " expected, found tag 0x" + Integer.toHexString(tag));
        }
        int first = readByte();
        if (first < 0x80) {
            return first;
        }
        int n = first & 0x7f;
        if (n == 0 || n > 4) {
            throw new IOException(n == 0 ? "Indefinite length not supported" : "Length too large");
        }
        long length = 0;
        for (int i = 0; i < n; i++) {
            length = (length << 8) | readByte();
        }
        if (remaining >= 0 && length > remaining) {
            throw new IOException("Length " + length + " exceeds the enclosing object");
        }
        return length;
    }

    private int readByte() throws IOException {
        int b = read();
        if (b < 0) {
            throw new EOFException("Unexpected end of DER data");
        }
        return b;
    }

    private void readFully(byte[] b) throws IOException {
        int off = 0;
        while (off < b.length) {
            int n = read(b, off, b.length - off);
            if (n < 0) {
                throw new EOFException("Unexpected end of DER data");
            }
            off += n;
        }
    }

    @Override
    public int read() throws IOException {
        if (remaining == 0) {
            return -1;
        }
        int b = in.read();
        if (b >= 0 && remaining > 0) {
            remaining--;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining == 0) {
            return len == 0 ? 0 : -1;
        }
        int n = in.read(b, off, remaining > 0 ? (int) Math.min(len, remaining) : len);
        if (n > 0 && remaining > 0) {
            remaining -= n;
        }
        return n;
    }

    @Override
    public int available() throws IOException {
        int a = in.available();
        return remaining >= 0 ? (int) Math.min(a, remaining) : a;
    }

    @Override
    public void close() throws IOException {
        if (!nested) {
            in.close();
        }
    }
}
