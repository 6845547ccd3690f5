/*
 * Works on bytes, so a character outside ASCII turns into one %XX group for each of its UTF-8
 * bytes.
 */
import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes a query value: its UTF-8 bytes, with letters, digits and "-_.*" as they are.
 */
public final class UrlEncoder {

    private static final String HEX = "0123456789ABCDEF";

    public static String encode(String text) {
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default encoding if UTF-8 is not supported.
            bytes = text.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // The mask makes bytes 128..255 positive, so b >> 4 stays within 0..15. For example,
            // byte 0xC3 becomes "%C3".
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
                out.append((char) b);
            } else {
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
            }
        }
        return out.toString();
    }
}
