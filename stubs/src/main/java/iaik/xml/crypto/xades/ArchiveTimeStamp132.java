// Stand-in for IAIK's iaik.xml.crypto.xades.ArchiveTimeStamp132, written from this project's calls: a xades (1.3.2)
// ArchiveTimeStamp; its input is computed as for ArchiveTimeStamp (TS 101 903 v1.3.2 7.7.1 takes the same parts).
package iaik.xml.crypto.xades;

import org.w3c.dom.Element;

public class ArchiveTimeStamp132 extends ArchiveTimeStamp {
    ArchiveTimeStamp132(Element e) {
        super(e);
    }
}
