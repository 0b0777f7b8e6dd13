package Decoder;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the Decoder.BASE64Encoder jar (not served; a copy of sun.misc.BASE64Encoder):
 * Base64 in lines of 76 characters, each ended by "\n", handed on to java.util.Base64.
 */
public class BASE64Encoder {
    public String encode(byte[] data) {
        String encoded = new String(Base64.getMimeEncoder(76, "\n".getBytes(StandardCharsets.US_ASCII))
                .encode(data), StandardCharsets.US_ASCII);
        return encoded.isEmpty() ? encoded : encoded + "\n";
    }
}
