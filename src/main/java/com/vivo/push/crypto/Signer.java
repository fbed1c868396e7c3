/*
 * Signs text, exposes a public key and checks signatures against keys.
 */
package com.vivo.push.crypto;

import java.security.PublicKey;

public interface Signer {

    String sign(String data);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey key, byte[] signature);
}
