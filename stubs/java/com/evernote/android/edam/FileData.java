package com.evernote.android.edam;

import com.evernote.edam.type.Data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in of FileData from the old Evernote client library for Android: a resource's Data made
 * from a file, carrying the file's bytes, their size and the given MD5 hash.
 */
public class FileData extends Data {

	public FileData(byte[] bodyHash, File file) throws IOException {
		byte[] body = Files.readAllBytes(file.toPath());
		setBody(body);
		setSize(body.length);
		setBodyHash(bodyHash);
	}
}
