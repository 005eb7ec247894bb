// Stand-in for IAIK's iaik.tsp.TSTInfo, written from this project's calls: the TSTInfo of a time-stamp token
// (BouncyCastle 1.80 TimeStampTokenInfo).
package iaik.tsp;

import org.bouncycastle.tsp.TimeStampTokenInfo;

import java.util.Date;

public class TSTInfo {
    private final TimeStampTokenInfo info;

    TSTInfo(TimeStampTokenInfo info) {
        this.info = info;
    }

    public Date getGenTime() {
        return info.getGenTime();
    }

    public MessageImprint getMessageImprint() {
        return new MessageImprint(info.toASN1Structure().getMessageImprint());
    }
}
