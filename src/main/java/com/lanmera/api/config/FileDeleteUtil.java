package com.lanmera.api.config;

import java.io.File;

public class FileDeleteUtil {

	/**
	 * Deletes the file or folder at path, with everything inside it; a missing path does nothing.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// Children are deleted first because File.delete fails on a non-empty folder. listFiles is
		// null for a file or a missing path.
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		file.delete();
	}
}
