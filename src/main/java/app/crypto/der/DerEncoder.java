package app.crypto.der;

import org.spongycastle.asn1.e_2;

import signing.SignerEncoder;
import signing.SigningKey;

/**
 * Static helpers that turn any failure into a null return, so callers must check for null.
 */
public class DerEncoder {

    public static byte[] encodeWithParams(SigningKey key, e_2 parameters) {
        try {
            SignerEncoder signer = new SignerEncoder(key, parameters);
            return encodeDer(signer);
        } catch (Exception e) {
            // Failures while building the signer also end up here, not only encoding failures.
            return null;
        }
    }

    public static byte[] encodeDer(SignerEncoder encoder) {
        try {
            return encoder.encode("DER");
        } catch (Exception e) {
            return null;
        }
    }
}
