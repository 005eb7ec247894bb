// Stand-in for IAIK's iaik.utils.Util, written from this project's calls: stream helper handed on to the JDK.
package iaik.utils;

import java.io.IOException;
import java.io.InputStream;

public final class Util {
    private Util() {
    }

    // all bytes up to the end of the stream
    public static byte[] readStream(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
