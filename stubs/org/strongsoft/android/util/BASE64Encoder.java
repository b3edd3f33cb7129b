/* Stand-in for the vendor's BASE64Encoder, not served by Maven Central: hands on to java.util.Base64. */
package org.strongsoft.android.util;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
