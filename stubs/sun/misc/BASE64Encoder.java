/*
 * Stand-in for sun.misc.BASE64Encoder, which Java dropped in version 9 and no registry serves.
 * It is compiled on its own and patched into the jdk.unsupported module with --patch-module.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
