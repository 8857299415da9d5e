/*
 * Builds an ASN.1 AlgorithmIdentifier from an object identifier and optional parameters and
 * returns its DER bytes; any failure in construction or encoding returns null instead of throwing.
 */
package app.crypto.der;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;

public class DerEncoder {

    public static byte[] encodeWithParams(ASN1ObjectIdentifier key, ASN1Encodable parameters) {
        try {
            AlgorithmIdentifier signer = new AlgorithmIdentifier(key, parameters);
            return encodeDer(signer);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] encodeDer(AlgorithmIdentifier encoder) {
        try {
            return encoder.getEncoded("DER");
        } catch (Exception e) {
            return null;
        }
    }
}
