/*
 * Converts PushMessage objects into framed byte packets and reads framed packets from a
 * StreamReader back into PushMessage objects. A frame starts with a 4-byte magic value, then bytes
 * for header length, type, flags and body flag, a length-prefixed key part, an options byte and a
 * length-prefixed signature; a body may follow. Decoding checks the magic and then picks a path by
 * the type byte: type 0x07 (full) checks a rising sequence and verifies a signature, and type 1
 * (simple) may decrypt with RC4. The static lastSequence is shared by every instance, while
 * sessionKey belongs to one instance and lasts across simple packets.
 */
package com.igexin.push.packet;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PreferenceUtils;
import com.igexin.codec.AddressParser;
import com.igexin.codec.ChainNode;
import com.igexin.codec.TaskExecutor;
import com.igexin.crypto.Rc4Cipher;
import com.igexin.log.DebugLog;
import com.igexin.b.socket.task.StreamReader;
import com.igexin.push.protocol.PacketHeader;
import com.igexin.push.protocol.PushMessage;
import com.igexin.push.util.CryptoHelper;

import java.io.IOException;
import java.util.Arrays;

/**
 * Outbound messages go through process and inbound streams through processReverse, so both
 * directions must keep the same byte layout.
 */
public class PacketCodec extends ChainNode {
	/**
	 * Set only by decodeSimple when the header's encryption is 0x30 and the key length is
	 * positive; while it is null, simple packets use TaskExecutor's default key instead.
	 */
	private byte[] sessionKey;
	public static final String EMPTY = "";
	/**
	 * A full packet is accepted only if its sequence is above this value; on a repeat it drops
	 * back to -1, so after 5, a second 5 throws and a following 3 is accepted.
	 */
	public static int lastSequence = -1;

	private PacketCodec(String name) {
		super(name, (byte) 0);
	}

	/**
	 * Builds the codec and passes it to a new MessageCodec, then returns the codec, not the
	 * MessageCodec.
	 */
	public static ChainNode defaultValue() {
		PacketCodec packetCodec = new PacketCodec(StringDecoder._se_v1("").intern());
		new MessageCodec(StringDecoder._se_v1("").intern(), packetCodec);
		return packetCodec;
	}

	/**
	 * The header length starts at 11 fixed bytes (4 magic plus 7 single bytes), then adds the key
	 * part and signature; a 16-byte key part and 20-byte signature give 47.
	 */
	private static PacketHeader encodeHeader(PushMessage message) {
		PacketHeader header = new PacketHeader();
		header.magic = 1944742139;
		header.parseFlags(message.flags);
		header.bodyFlag = message.bodyType <= 0 ? 0 : 1;
		header.type = 0x07;
		header.headerLength = 11;
		header.options = message.options;
		header.headerLength += CryptoHelper.getKeyPartB().length;
		// Sequence, timestamp and signature are set only for a non-empty body; the signature
		// covers the message, sequence and timestamp, which the decoder recomputes from the body
		// prefix.
		if (message.length > 0) {
			header.sequence = CryptoHelper.nextId();
			header.timestamp = (int)(System.currentTimeMillis() / 1000);
			header.signature = CryptoHelper.buildPacket(message, header.sequence, header.timestamp);
			header.signatureLength = header.signature.length;
			header.headerLength += header.signatureLength;
		} else {
			if (header.encryption == 0) {
				header.signatureLength = 0;
				header.headerLength += header.signatureLength;
			}
		}
		TaskExecutor.refresh();
		return header;
	}

	@Override
	public final Object process(Object m) {
		byte b[] = null;
		if (m instanceof PushMessage) {
			PushMessage message = (PushMessage)m;
			PacketHeader header = encodeHeader(message);
			// Compression and encryption apply only when there is both a body type and body data.
			if (message.bodyType > 0 && message.length > 0) {
				// Compression is tested under mask 0xC0, and only the value 0x80 compresses.
				if ((header.compression & 0xC0) == (0x80 & 0xff)) {
					message.setData(AddressParser.compress(message.data));
				}
				// Mode 0x10 uses a key hashed from the timestamp bytes, and is skipped when option
				// bit 0x10 is set.
				if ((header.encryption & 0x30) == 0x10) {
					byte[] secret = CryptoHelper.hashData(AddressParser.intToBytes(header.timestamp));
					if ((header.options & 0x10) != 0x10) {
						message.setData(CryptoHelper.cipherWithKey(message.data, secret));
					}
				} else {
					// Mode 0x30 and any other unknown mode abort with null; mode 0x20 only logs
					// and leaves the body unchanged.
					if ((header.encryption & 0x30) != 0) {
						if ((header.encryption & 0x30) == 0x30) {
							DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
							return null;
						} else {
							if ((header.encryption & 0x30) == (0x20 & 0xff)) {
								DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
							} else {
								DebugLog.log(EMPTY + StringDecoder._se_v1("").intern() + (header.encryption & 0x30)
										+ StringDecoder._se_v1("").intern());
								return null;
							}
						}
					}
				}
			}
			// Body type above 0 adds the 11-byte prefix and the body; a 47-byte header with 100
			// body bytes makes 158.
			b = new byte[header.headerLength + (message.bodyType > 0 ? 11 + message.length : 0)];
			AddressParser.writeInt(1944742139, b, 0);
			b[4] = (byte)header.headerLength;
			b[5] = (byte)header.type;
			// The flag parts are merged back into the single flags byte at offset 6.
			header.flags |= header.compression;
			header.flags |= header.encryption;
			header.flags |= header.reservedFlags;
			b[6] = (byte)header.flags;
			b[7] = (byte)header.bodyFlag;
			byte[] keyPartB = CryptoHelper.getKeyPartB();
			b[8] = (byte)keyPartB.length;
			int i = 9;
			// copyBytes returns the count it copied, which moves i past the key part to 9 plus its
			// length.
			i += AddressParser.copyBytes(keyPartB, 0, b, i, keyPartB.length);
			header.options |= header.firstOption;
			header.options |= header.secondOption;
			header.options |= header.thirdOption;
			header.options |= header.fourthOption;
			b[i++] = header.options;
			// An empty body writes a zero signature length, so the decoder reads no signature.
			if (message.length > 0) {
				b[i++] = (byte)header.signatureLength;
				i += AddressParser.copyBytes(header.signature, 0, b, i, header.signatureLength);
			} else {
				b[i++] = 0;
			}
			// body prefix: sequence, timestamp, body length, body type
			if (message.bodyType > 0) {
				// The prefix is written for every body type above 0, even when there is no body
				// data to copy.
				i += AddressParser.writeInt(header.sequence, b, i);
				i += AddressParser.writeInt(header.timestamp, b, i);
				i += AddressParser.writeShort(message.length, b, i);
				b[i++] = message.bodyType;
				if (message.length > 0) {
					AddressParser.copyBytes(message.data, 0, b, i, message.length);
				}
			}
		}
		return b;
	}


	private static byte readByte(StreamReader reader) throws IOException {
		return (byte)readUnsigned(reader, 1);
	}

	private static short readShort(StreamReader reader) throws IOException {
		return (short)readUnsigned(reader, 2);
	}

	private static int readInt(StreamReader reader) throws IOException {
		return readUnsigned(reader, 4);
	}

	/**
	 * Always takes exactly length bytes from the stream; lengths other than 1, 2 or 4 still use
	 * those bytes but return 0.
	 */
	private static int readUnsigned(StreamReader reader, int length) throws IOException {
		byte[] out = readBytes(reader, length);
		if (length == 1) {
			// Masking gives 0 to 255 instead of a negative byte.
			return out[0] & 0xFF;
		} else {
			if (length == 2) {
				return AddressParser.readShort(out, 0);
			} else {
				if (length == 4) {
					return AddressParser.readInt(out, 0);
				} else {
					return 0;
				}
			}
		}
	}


	private static byte[] readBytes(StreamReader reader, int length) throws IOException {
		byte[] buf = new byte[length];
		reader.readFully(buf);
		return buf;
	}

	/**
	 * Takes the same steps as the type 0x07 branch of processReverse, for a reader already past
	 * the 8 fixed bytes.
	 */
	private static Object decodeFull(StreamReader reader, PacketHeader header) throws Exception {
		if (header.encryption == 0x30) {
			return null;
		}
		// The key part is read and thrown away; as a signed byte, a length above 127 is negative
		// and skips the read.
		byte keyLength = readByte(reader);
		if (keyLength > 0) {
			readBytes(reader, keyLength);
		}
		header.options = (byte)readUnsigned(reader, 1);
		header.signatureLength = (byte)readUnsigned(reader, 1);
		if (header.signatureLength > 0) {
			header.signature = readBytes(reader, header.signatureLength);
		}
		if (header.bodyFlag == 0) {
			PushMessage message = new PushMessage();
			message.type = header.type;
			message.bodyType = 0;
			return message;
		}
		// Prefix layout: sequence at 0, timestamp at 4, body length at 8 to 9, body type at 10.
		byte[] clientFlag = readBytes(reader, 11);
		int sequence = AddressParser.readInt(clientFlag, 0);
		// reject replayed or out-of-order packets
		if (sequence <= lastSequence) {
			lastSequence = -1;
			throw new Exception(StringDecoder._se_v1("").intern());
		}
		lastSequence = sequence;
		int flag = AddressParser.readInt(clientFlag, 4);
		short pushLength = AddressParser.readShort(clientFlag, 8);
		int encryptionMode = clientFlag[10] & 0xFF;
		PushMessage message = new PushMessage();
		message.length = pushLength;
		message.bodyType = (byte)encryptionMode;
		message.type = header.type;
		message.encryption = header.encryption;
		if (pushLength > 0) {
			byte[] raw = readBytes(reader, pushLength);
			if (header.encryption == 0x10) {
				// The timestamp from the prefix gives the same hashed key the encoder built from
				// header.timestamp.
				raw = CryptoHelper.cipherWithSecret(raw, CryptoHelper.hashData(AddressParser.intToBytes(flag)));
			} else if (header.encryption == 0x20) {
				// Mode 0x20 only accepts body type 26.
				if (encryptionMode != 26) {
					return null;
				}
				raw = CryptoHelper.computeMac(raw, AddressParser.intToBytes(flag));
			} else if (header.encryption != 0) {
				return null;
			}
			// 0x80 - 0x100 is -128, the signed-byte value of compression 0x80.
			if (header.compression == 0x80 - 0x100) {
				raw = AddressParser.decompress(raw);
			} else if (header.compression != 0) {
				return null;
			}
			message.setData(raw);
			// The signature is recomputed over the decrypted, decompressed body, so any change to
			// the body or prefix fails here.
			if (!Arrays.equals(header.signature, CryptoHelper.buildPacket(message, sequence, flag))) {
				DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
				return null;
			}
		} else if (message.length < 0) {
			DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
			return null;
		}
		return message;
	}

	/**
	 * The simple form has no sequence or signature and only a 3-byte body prefix.
	 */
	private Object decodeSimple(StreamReader reader, PacketHeader header) throws IOException {
		if (header.encryption == 0x30) {
			byte keyLength = readByte(reader);
			if (keyLength > 0) {
				this.sessionKey = readBytes(reader, keyLength);
			}
		}
		if (header.bodyFlag == 0) {
			PushMessage message = new PushMessage();
			message.type = header.type;
			message.bodyType = 0;
			return message;
		}
		// The first two bytes give the body length and the third gives the body type.
		byte[] simpleFlag = readBytes(reader, 3);
		short pushLength = AddressParser.readShort(simpleFlag, 0);
		int encryptionMode = simpleFlag[2] & 0xFF;
		PushMessage message = new PushMessage();
		message.length = pushLength;
		message.bodyType = (byte)encryptionMode;
		message.type = header.type;
		// Any body type other than 26 is rejected before any body bytes are read.
		if (message.bodyType != 26) {
			return null;
		} else {
			if (message.length > 0) {
				byte[] raw = readBytes(reader, pushLength);
				// A stored session key goes through PreferenceUtils.toKey first; without one, the
				// executor's default key is used as is.
				if (header.encryption == 0x30) {
					byte key[] = this.sessionKey;
					if (key == null) {
						key = TaskExecutor.getInstance().defaultKey;
					} else {
						key = PreferenceUtils.toKey(key);
					}
					raw = Rc4Cipher.crypt(raw, key);
				}
				if (header.compression == 0x80 - 0x100) {
					raw = AddressParser.decompress(raw);
				} else {
					if (header.compression != 0) {
						return null;
					}
				}
				message.setData(raw);
			}
			return message;
		}
	}

	@Override
	public final Object processReverse(Object output) throws IOException {
		try {
			StreamReader reader = null;
			if (output instanceof StreamReader) {
				reader = (StreamReader)output;
			}
			if (reader == null) {
				DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
				return null;
			}
			byte[] headRaw = readBytes(reader, 8);
			// On a wrong magic only those 8 bytes have been used, and the stream is left at that
			// point.
			if (AddressParser.readInt(headRaw, 0) != 1944742139) {
				return null;
			} else {
				PacketHeader header = new PacketHeader();
				header.headerLength = headRaw[4] & 0xFF;
				header.type = headRaw[5] & 0xFF;
				header.parseFlags(headRaw[6]);
				header.bodyFlag = headRaw[7] & 0xFF;
				// Type 0x07 is decoded here; type 1 goes to decodeSimple, and any other type is
				// logged and gives null.
				if (header.type == 0x07) {
					if (header.encryption == 0x30) {
						return null;
					} else {
						byte keyLength = readByte(reader);
						if (keyLength > 0) {
							readBytes(reader, keyLength);
						}
						header.options = (byte)readUnsigned(reader, 1);
						header.signatureLength = readByte(reader);
						if (header.signatureLength > 0) {
							header.signature = readBytes(reader, header.signatureLength);
						}
						if (header.bodyFlag == 0) {
							PushMessage message = new PushMessage();
							message.type = header.type;
							message.bodyType = 0;
							return message;
						} else {
							byte[] clientFlag = readBytes(reader, 11);
							int sequence = AddressParser.readInt(clientFlag, 0);
							// This check also clears lastSequence before throwing, so the next
							// packet is checked against -1.
							if (sequence <= lastSequence) {
								lastSequence = -1;
								throw new Exception(StringDecoder._se_v1("").intern());
							} else {
								lastSequence = sequence;
								int flag = AddressParser.readInt(clientFlag, 4);
								short pushLength = AddressParser.readShort(clientFlag, 8);
								int encryptionMode = clientFlag[10] & 0xFF;
								PushMessage message = new PushMessage();
								message.length = pushLength;
								message.bodyType = (byte)encryptionMode;
								message.type = header.type;
								message.encryption = header.encryption;
								if (message.length > 0) {
									byte[] raw = readBytes(reader, pushLength);
									if (header.encryption == 0x10) {
										byte[] secret = CryptoHelper.hashData(AddressParser.intToBytes(flag));
										raw = CryptoHelper.cipherWithSecret(raw, secret);
									} else {
										if (header.encryption == 0x20) {
											if (message.bodyType != 26) {
												return null;
											}
											raw = CryptoHelper.computeMac(raw, AddressParser.intToBytes(flag));
										} else {
											if (header.encryption != 0) {
												return null;
											}
										}
									}
									if (header.compression == 0x80 - 0x100) {
										raw = AddressParser.decompress(raw);
									} else {
										if (header.compression != 0) {
											return null;
										}
									}
									message.setData(raw);
									if (!Arrays.equals(header.signature, CryptoHelper.buildPacket(message, sequence, flag))) {
										DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
										return null;
									}
								} else {
									if (message.length < 0) {
										DebugLog.log(EMPTY + StringDecoder._se_v1("").intern());
										return null;
									}
								}
								return message;
							}
						}
					}
				} else {
					if (header.type == 1) {
						return decodeSimple(reader, header);
					} else {
						DebugLog.log(EMPTY + StringDecoder._se_v1("").intern() + header.type
								+ StringDecoder._se_v1("").intern());
						return null;
					}
				}
			}
		} catch (Throwable thrown) {
			// Every throwable, including the sequence exception, passes out unchanged even though
			// only IOException is declared.
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the original object is what gets thrown.
		throw (T) thrown;
	}
}
