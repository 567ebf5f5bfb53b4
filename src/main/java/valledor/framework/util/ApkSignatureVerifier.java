/*
 * Checks a jar-format archive: every file entry outside META-INF must appear in the manifest, and
 * each manifest entry must have code signers and a SHA1-Digest attribute ending with the Base64
 * SHA-1 of its bytes. checkDigests opens the file and delegates to verifyDigests.
 */
package valledor.framework.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import valledor.framework.sdk.util.Base64Encoder;

public final class ApkSignatureVerifier {
	// Never assigned: the compiled pattern below is discarded.
	private static Pattern signatureFilePattern;

	static {
		Pattern.compile("^META-INF/(.*)[.](SF|RSA|DSA)$");
	}

	/**
	 * Returns true only if every check passes; any exception, such as an unreadable file, prints
	 * its stack trace and yields false.
	 */
	public static boolean checkDigests(String apkPath) {
		System.out.println("checkDigests apkPath=" + apkPath);
		try (JarFile jarFile = new JarFile(new File(apkPath))) {
			return verifyDigests(jarFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean verifyDigests(JarFile jarFile) throws IOException, GeneralSecurityException {

		Manifest manifest = null;

		MessageDigest digest = MessageDigest.getInstance("SHA1");
		byte[] buffer = new byte[4096];

		// Indexes entries by name so manifest names can be looked up below.
		TreeMap entryNameMap = new TreeMap();
		for (Enumeration localEnumeration = jarFile.entries(); localEnumeration.hasMoreElements();) {
			JarEntry jarEntry = (JarEntry) localEnumeration.nextElement();
			String entryName = jarEntry.getName();
			entryNameMap.put(entryName, jarEntry);
		}

		// Without a manifest this is null and the next line throws, giving false from
		// checkDigests.
		manifest = jarFile.getManifest();
		Map<String, Attributes> inManifestMap = manifest.getEntries();
		for (Object value : entryNameMap.values()) {
			JarEntry jarEntry = (JarEntry) value;
			String entryName = jarEntry.getName();
			// Directories and META-INF files need no manifest entry.
			if (jarEntry.isDirectory() || entryName.startsWith("META-INF/")) {
				continue;
			}
			if (!inManifestMap.containsKey(entryName)) {
				return false;
			}
		}
		for (Map.Entry<String, Attributes> mapEntry : inManifestMap.entrySet()) {
			JarEntry entry = (JarEntry) entryNameMap.get(mapEntry.getKey());
			InputStream inStream = jarFile.getInputStream(entry);

			int bytesRead = 0;
			try {
				// An entry must be read to its end before getCodeSigners reports signers, so
				// hashing comes first.
				while ((bytesRead = inStream.read(buffer)) > 0) {
					digest.update(buffer, 0, bytesRead);
				}
			} finally {
				inStream.close();
			}
			// digest() also resets the shared MessageDigest for the next entry.
			String fileDigest = Base64Encoder.encode(digest.digest());
			if (entry.getCodeSigners() == null) {
				return false;
			}

			Attributes attributes = mapEntry.getValue();
			// The entry's SHA-1 digest is compared with the SHA-1 of its bytes.
			String mfDigest = attributes.getValue("SHA1-Digest");
			if (mfDigest == null || !mfDigest.endsWith(fileDigest)) {
				return false;
			}
		}
		return true;
	}
}
