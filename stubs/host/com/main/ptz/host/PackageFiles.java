/*
 * Stand-in for the phone's reading of a package file (the update check). Given to the start and
 * the tests as a shadow.
 */
package com.main.ptz.host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * The phone's reading of a package file: Robolectric reads its manifest but has no native jar
 * reader to check its signature, so the file is taken as signed with the installed app's key.
 * Robolectric keeps the first file it read at a path, so a fresh copy of the file is read.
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
		} catch (IOException e) {
			return null;
		}
		if (info != null) {
			info.signatures = getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures;
		}
		return info;
	}
}
