// Stand-in for IAIK's iaik.xml.crypto.XSecProvider, written from this project's calls: finds a JCA provider for a
// service key and serves its own base64 TransformService (the JDK's needs a marshalled parent before transform()).
package iaik.xml.crypto;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import javax.xml.crypto.Data;
import javax.xml.crypto.NodeSetData;
import javax.xml.crypto.OctetStreamData;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.TransformException;
import javax.xml.crypto.dsig.TransformService;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Node;

public final class XSecProvider {
    private static final String BASE64 = "http://www.w3.org/2000/09/xmldsig#base64";

    private static final Provider OWN = new Provider("XSecBase64", "1.0", "base64 TransformService") {
        {
            putService(new Service(this, "TransformService", BASE64, Base64Transform.class.getName(), null,
                    Map.of("MechanismType", "DOM")) {
                @Override
                public Object newInstance(Object param) {
                    return new Base64Transform();
                }
            });
        }
    };

    private XSecProvider() {
    }

    /** The provider that offers serviceKey ("Type.Algorithm"), or null. */
    public static Provider getDelegationProvider(String serviceKey, Object hint) {
        if (serviceKey.equals("TransformService." + BASE64)) {
            return OWN;
        }
        int dot = serviceKey.indexOf('.');
        for (Provider p : Security.getProviders()) {
            if (p.getService(serviceKey.substring(0, dot), serviceKey.substring(dot + 1)) != null) {
                return p;
            }
        }
        return null;
    }

    /** base64 decoding of the text nodes of a node-set, or of an octet stream; no init needed. */
    static final class Base64Transform extends TransformService {
        /**
         * Any params are ignored here, whereas the JDK's own base64 transform rejects non-null
         * params with InvalidAlgorithmParameterException.
         */
        public void init(TransformParameterSpec params) throws InvalidAlgorithmParameterException {
        }

        public void init(XMLStructure parent, XMLCryptoContext context) {
        }

        public void marshalParams(XMLStructure parent, XMLCryptoContext context) {
        }

        public AlgorithmParameterSpec getParameterSpec() {
            return null;
        }

        /**
         * A null feature gives false here, unlike the XMLStructure contract that TransformService
         * follows, which throws NullPointerException for a null feature.
         */
        public boolean isFeatureSupported(String feature) {
            return false;
        }

        public Data transform(Data data, XMLCryptoContext context) throws TransformException {
            try {
                byte[] decoded;
                if (data instanceof NodeSetData) {
                    StringBuilder sb = new StringBuilder();
                    for (Iterator<?> it = ((NodeSetData) data).iterator(); it.hasNext();) {
                        Node n = (Node) it.next();
                        if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                            sb.append(n.getNodeValue());
                        }
                    }
                    decoded = Base64.getMimeDecoder().decode(sb.toString());
                } else if (data instanceof OctetStreamData) {
                    decoded = Base64.getMimeDecoder().wrap(((OctetStreamData) data).getOctetStream()).readAllBytes();
                } else {
                    throw new TransformException("unsupported data " + data);
                }
                return new OctetStreamData(new ByteArrayInputStream(decoded));
            } catch (IOException | IllegalArgumentException e) {
                throw new TransformException(e);
            }
        }

        public Data transform(Data data, XMLCryptoContext context, OutputStream os) throws TransformException {
            try {
                os.write(((OctetStreamData) transform(data, context)).getOctetStream().readAllBytes());
                return null;
            } catch (IOException e) {
                throw new TransformException(e);
            }
        }
    }
}
