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
		timestamp = AddressParser.readLong(data, 0);
		int m = 9;
		if (data.length > 8) {
			int n = data[8] & 0xFF;
			if (n > 0) {
				clientId = decodeString(data, 9, n);
				m = n + 9;
			}
		}
		if (data.length <= m) {
		} else {
			int i = 1 + m;
			int j = data[m] & 0xFF;
			if (j <= 0) {
			} else {
				this.sessionId = decodeString(data, i, j);
				m = i + j;
			}
		}

		if (data.length <= m) {
		} else {
			int k = m + 1;
			int l = data[m] & 0xFF;

			if (l <= 0) {
			} else
				this.token = decodeString(data, k, l);

		}
	}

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
		if (TextUtils.isEmpty(this.sessionId) || TextUtils.isEmpty(this.token)) {
			byte[] clientIdBytes = clientId.getBytes();
			byte[] result = new byte[8 + clientIdBytes.length + 1];
			AddressParser.writeLong(timestamp, result, 0);
			result[8] = ((byte) clientIdBytes.length);
			System.arraycopy(clientIdBytes, 0, result, 9, clientIdBytes.length);
			return result;
		}

		byte[] clientIdBytes = clientId.getBytes();
		byte[] sessionIdBytes = sessionId.getBytes();
		byte[] tokenBytes = token.getBytes();
		byte[] result = new byte[8 + clientIdBytes.length + sessionIdBytes.length + tokenBytes.length + 3];
		AddressParser.writeLong(timestamp, result, 0);
		result[8] = ((byte) clientIdBytes.length);
		System.arraycopy(clientIdBytes, 0, result, 9, clientIdBytes.length);
		int i = 9 + clientIdBytes.length;
		int j = sessionIdBytes.length;
		int k = i + 1;
		result[i] = ((byte) j);
		System.arraycopy(sessionIdBytes, 0, result, k, sessionIdBytes.length);
		int m = k + sessionIdBytes.length;
		result[m] = ((byte) tokenBytes.length);
		System.arraycopy(tokenBytes, 0, result, m + 1, tokenBytes.length);
		return result;
	}
}
