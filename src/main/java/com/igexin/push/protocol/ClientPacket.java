/*
 * Reads and writes a binary packet: an 8-byte timestamp, then clientId, sessionId and token, each
 * prefixed by one length byte. decode fills the public fields and stops at whichever field the
 * data runs out before. encode writes the three-field layout only when both sessionId and token
 * are non-empty, and otherwise writes only the timestamp and clientId.
 */
package com.igexin.push.protocol;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.codec.AddressParser;

public final class ClientPacket extends BaseMessage {
	public static final int COMMAND_TYPE = 9;

	public String clientId = "";
	public long   timestamp;

	public String sessionId = "";

	public String token = "";

	public ClientPacket() {
		this.commandType = COMMAND_TYPE;
	}

	@Override
	public final void decode(byte[] data) {
		// Read before any length check, so the timestamp always comes from bytes 0 to 7.
		timestamp = AddressParser.readLong(data, 0);
		// Starts past the clientId length byte. With clientId "ab" (length 2), offset becomes 11,
		// and data[11] holds the sessionId length.
		int offset = 9;
		if (data.length > 8) {
			// Masking turns the signed byte into 0 to 255.
			int clientIdLength = data[8] & 0xFF;
			if (clientIdLength > 0) {
				clientId = decodeString(data, 9, clientIdLength);
				offset = clientIdLength + 9;
			}
		}
		if (data.length <= offset) {
		} else {
			int sessionIdOffset = 1 + offset;
			int sessionIdLength = data[offset] & 0xFF;
			if (sessionIdLength <= 0) {
			} else {
				this.sessionId = decodeString(data, sessionIdOffset, sessionIdLength);
				offset = sessionIdOffset + sessionIdLength;
			}
		}

		if (data.length <= offset) {
		} else {
			int tokenOffset = offset + 1;
			int tokenLength = data[offset] & 0xFF;

			if (tokenLength <= 0) {
			} else
				this.token = decodeString(data, tokenOffset, tokenLength);

		}
	}

	/**
	 * Returns an empty string if decoding throws, for example when the length runs past the end of
	 * the array.
	 */
	private static String decodeString(byte[] data, int offset, int length) {
		try {
			String str = new String(data, offset, length, StringDecoder._se_v1("").intern());
			return str;
		} catch (Exception e) {
		}
		return "";
	}

	@Override
	public final byte[] encode() {
		// Short form: with clientId "abc", the result is 8 + 3 + 1 = 12 bytes.
		if (TextUtils.isEmpty(this.sessionId) || TextUtils.isEmpty(this.token)) {
			byte[] clientIdBytes = clientId.getBytes();
			byte[] result = new byte[8 + clientIdBytes.length + 1];
			AddressParser.writeLong(timestamp, result, 0);
			// Only the low 8 bits of the length are written, and decode reads that byte back as 0
			// to 255.
			result[8] = ((byte) clientIdBytes.length);
			System.arraycopy(clientIdBytes, 0, result, 9, clientIdBytes.length);
			return result;
		}

		byte[] clientIdBytes = clientId.getBytes();
		byte[] sessionIdBytes = sessionId.getBytes();
		byte[] tokenBytes = token.getBytes();
		// Three length bytes. clientId 2, sessionId 3 and token 4 bytes give 8 + 9 + 3 = 20.
		byte[] result = new byte[8 + clientIdBytes.length + sessionIdBytes.length + tokenBytes.length + 3];
		AddressParser.writeLong(timestamp, result, 0);
		result[8] = ((byte) clientIdBytes.length);
		System.arraycopy(clientIdBytes, 0, result, 9, clientIdBytes.length);
		int sessionIdLengthPos = 9 + clientIdBytes.length;
		int sessionIdLength = sessionIdBytes.length;
		int sessionIdOffset = sessionIdLengthPos + 1;
		result[sessionIdLengthPos] = ((byte) sessionIdLength);
		System.arraycopy(sessionIdBytes, 0, result, sessionIdOffset, sessionIdBytes.length);
		int tokenLengthPos = sessionIdOffset + sessionIdBytes.length;
		result[tokenLengthPos] = ((byte) tokenBytes.length);
		System.arraycopy(tokenBytes, 0, result, tokenLengthPos + 1, tokenBytes.length);
		return result;
	}
}
