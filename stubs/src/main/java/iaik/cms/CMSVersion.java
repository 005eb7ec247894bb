// Stand-in for IAIK's iaik.cms.CMSVersion, written from this project's calls: the version number of a CMS
// structure as BouncyCastle 1.80 reports it.
package iaik.cms;

public class CMSVersion {
    private final int version;

    CMSVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "v" + version;
    }
}
