package com.torlaria.platform.android.common;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the "data" request param (device info, encrypted with privatekey) and for answers the
 * server encrypts for the client (decrypted with publicKeyAndroid). RSA/ECB/PKCS1Padding in blocks,
 * the cipher blocks joined and Base64 encoded (no wrap).
 */
public class RsaUtil {
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	// 2048-bit key pair generated for this project (openssl genpkey); PKCS#8 and X.509 DER, Base64.
	public static String privatekey = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCIZCq01kKAFW1ArY9lvLOQ+G4S+gSwtSs3bdtRcW3BgpQ1UwW/elrkpsGo81+yisIjNzabRKvqyCJiEKdDzJVi3z5bw+O4+veDdLOso+cZ2BDv/EA7b9eqwFnBZhrA25Vg7/x9fP7/vwd5tp7u5FMTFYIyNSujmtVWgbVX/ItK/H43GlPQ6Y6nOIHQ8YXdUGrE04uerl0k7jp/AXt7tR1QzMtMwh5vH4P+I1faFvgldP0aizQez/OTzYaHPBm4ZKhdwWIzxOdtxeZ7ZmqiaYp7gJvi5kHzYHE8JLNccgMIDNjsWM/hemeNTGB0eSlojqwtey0yVfvZI7NyuCDTQMs0AwLEDFMWubROX0BsjNertKV6S7zbsVxpaHxLRTDawQEQvE7IxVSy9eSLkauRR3KQs1z7mrnmrhgxqfQrBG4XD47sY154J2FPFIRUm34gogtYt/6+GspchEdtGm8vsBFALTF7qL1byNES+9xaTsAhEpYXgVe6q5SblwcO4jgITpMipRJ1+C+BHT/I3NMWC5ksHqgw9eO/2JBS2bewZlzXk5dORe0lq8FEsWKJ6VHcBhct5TqdzOn05CiB20VOsMzoCP/bDvqxTnwIbuN5g9ch1wqZzjXHv0yVTzt9ncE8MRGTPa8eDHFHFHYHX/w+Yb5+EZ5dH9CSX3lbFchtf9+7T28VuIl1bZjIKNZNfGY/402Vbsfk/0/At3CrVkJfv+qql5p916EUuVI8KH3DxHrglDmxQNFEEDqz+lP76A10xYf1t66qACzMx31JhpJNoBxJa06C40XEhGsMhf3MRp+x/gOaqW78uCNuFH867uNQKATFLOr2icqexodsGtui74ibWRyr32tOHHQLF/ZzUIRKdCU0LOhr0tNBZ6Oxu+eCx971ifPjbkgHDju3+kVy2/PO6gBdO4rdmGPwjgXfS2T99zl6ry1sysv1w+8JJ/X1nvS5Vw6K7N09VbiIF6fliDnmbLDkBFh4J+O9p/dEcs18SVTea+n6YpyVgrYQ5Lu1udb4w9JMy2Cpcn0a7CXH03DTXdMNrYi1qgiVTeV3ecmmiizCOMPMutjz6CktcMi/+7ApADxmQGZ1xImybEcIAiY6JorFxyoDXnELr0srP19HNojL2KWGhY0ZsX5P62YpPxcDPeTixTRgx4RvYeEtjYAAXQTmyOAVsyKiELS+7rk2KXbERNsLMkq32G5eEmb5AobqEAycRcUNHSJoEpbvpDh8fUpQJSFrAjZbclGgPfEj8+05L4ymGGIV9s2ToSY42kYaF9s6COq7Fb+NcOCGaokLegE6uXr63WlPRYZiLsiEqCdJpdAkwy2690asSN+GVvzb8W2QA4A/dJm/KZye7q5Y+XDxj7dh8Ee71LmHXaWFXIHMyQEIEOsAsXDeukcRouuHrL5hfmY4Lr0Ur2fzyqjur0p48CRtWpCpRNrzdlmgjPot6da4zUarXK+ioBcLJhwxyGvOFzYma18Uqsc3QZZ6D7INGWlpJdUXzg50UX+wNqTlxM/ruo9vuCLes9QDtIFD+Ub1hptPL/wLqfyAEKeiD/rcx2lsfXXweZ==";
	/**
	 * Text encrypted with one key is decrypted with the other, so these two strings must stay a
	 * pair.
	 */
	public static String publicKeyAndroid = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiGQqtNZCgBVtQK2PZbyzkPhuEvoEsLUG9JYcgLzthKGw+VcGP8sIss305+d/nc50Hj7cM1TK4HRlHwhawqgmKdKvKoPmdvq4zIjQcaPoWehTKP2U/XfIJcFnwQX3GNPS5+/6vMju/7nYOn69Wtk2DiVjJUCo75nV0XohGfw2hfyduA3RkvDu61QgDNSy2kDGh9dY43JfGuW7/wUo9p1OFHi4CM8vHENEvh/aLSXbI30O6bK2JHfxF4VJyTw3vDDH4oww4oEsY5LgNhm58pjWu4y5sOni31xy+ykkXL40AlWJ4hDv6r551j2QtJw68KpM24LOIScmhVOVpJUWVQh3uwIDAQAB";

	public static PrivateKey loadPrivateKeyByStr(String key) {
		try {
			// Bad key text, including bad Base64, ends as IllegalArgumentException.
			return KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("bad private key", e);
		}
	}

	public static PublicKey loadPublicKeyByStr(String key) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException("bad public key", e);
		}
	}

	/** Encrypts UTF-8 text with either key of the pair; returns Base64. */
	public static String encrypt(Key key, String plain) {
		byte[] data = plain.getBytes(StandardCharsets.UTF_8);
		// For a 2048-bit key: 256-byte blocks with 245 bytes of text each, so 500 UTF-8 bytes give
		// 3 blocks and 768 bytes of output.
		int block = blockSize(key) - 11; // PKCS#1 v1.5 padding takes 11 bytes
		return Base64.encodeToString(run(key, Cipher.ENCRYPT_MODE, data, block), Base64.NO_WRAP);
	}

	/** Decrypts Base64 text made by encrypt with the other key of the pair. */
	public static String decrypt(Key key, String encrypted) {
		byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
		// Input must be whole key-size blocks. Blocks are joined before UTF-8 decoding, so a
		// character split across two blocks comes out whole.
		return new String(run(key, Cipher.DECRYPT_MODE, data, blockSize(key)), StandardCharsets.UTF_8);
	}

	private static int blockSize(Key key) {
		// Rounds up to whole bytes: 2048 bits gives 256.
		return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
	}

	/**
	 * block is the input size per doFinal: key size minus 11 when encrypting, the full key size
	 * when decrypting.
	 */
	private static byte[] run(Key key, int mode, byte[] data, int block) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// One Cipher serves every block, since doFinal resets it for the next one with the
			// same mode and key.
			cipher.init(mode, key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Empty input runs no block and gives empty output, so encrypt of "" is "".
			for (int i = 0; i < data.length; i += block) {
				byte[] part = cipher.doFinal(data, i, Math.min(block, data.length - i));
				out.write(part, 0, part.length);
			}
			return out.toByteArray();
		} catch (GeneralSecurityException e) {
			// Crypto errors become unchecked; a wrong key or damaged input throws here rather than
			// returning text.
			throw new IllegalStateException("rsa failed", e);
		}
	}
}
