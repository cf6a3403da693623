/*
 * Stand-in for the phone's reading of a package file (the update check). Given to the start and
 * the tests as a shadow.
 */
package com.main.ptz.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The phone's reading of a package file: Robolectric reads its manifest, and the signers'
 * certificates are read here as the phone verifies them. Robolectric keeps the first file it read
 * at a path, so a fresh copy of the file is read.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class PackageFiles extends ShadowApplicationPackageManager {
	@Implementation
	@Override
	protected PackageInfo getPackageArchiveInfo(String path, int flags) {
		PackageInfo info = null;
		try {
			File copy = File.createTempFile("package", ".apk");
			copy.deleteOnExit();
			Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			info = super.getPackageArchiveInfo(copy.getPath(), flags & ~PackageManager.GET_SIGNATURES);
			if (info != null) {
				info.signatures = signatures(copy);
			}
		} catch (IOException | GeneralSecurityException | SecurityException e) {
			return null;
		}
		return info;
	}

	/** Each entry is read through, which checks it; the certificates signing them all, none when one is unsigned. */
	private static Signature[] signatures(File file) throws IOException, GeneralSecurityException {
		Signature[] signatures = new Signature[0];
		try (JarFile jar = new JarFile(file, true)) {
			for (JarEntry entry : Collections.list(jar.entries())) {
				try (InputStream in = jar.getInputStream(entry)) {
					in.readAllBytes();
				}
				if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
					continue;
				}
				Certificate[] certificates = entry.getCertificates();
				if (certificates == null) {
					return new Signature[0];
				}
				signatures = new Signature[certificates.length];
				for (int i = 0; i < certificates.length; i++) {
					signatures[i] = new Signature(certificates[i].getEncoded());
				}
			}
		}
		return signatures;
	}
}
