package com.meizu.cloud.pushsdk.handler.intent.security;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.platform.SignUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Checks a message's signature against the digest of its fields. */
public class MessageVerifier {

    public static String getSignature(MessageV3 message) {
        return message.getSignature();
    }

    /** True when the decrypted signature is the digest of the message's task, sequence and time. */
    public static boolean verify(String decrypted, MessageV3 message) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put(StringDecoder._se_v1("").intern(), message.getTaskId());
        fields.put(StringDecoder._se_v1("").intern(), message.getSeqId());
        fields.put(StringDecoder._se_v1("").intern(), message.getPushTimestamp());
        return decrypted != null && decrypted.equals(SignUtils.getSignature(fields, message.getPackageName()));
    }

    /** The server's answer to a key request: its body is the Base64 public key. */
    public static class KeyResponse {
        private final String publicKey;

        public KeyResponse(String body) {
            this.publicKey = body == null ? null : body.trim();
        }

        public String getPublicKey() {
            return publicKey;
        }
    }
}
