// Stand-in for the integration platform's HiFile: a text file (GBK) that the host opened.
package com.brinofen.atc.common;

import com.brinofen.exception.HiException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class HiFile {
	private BufferedReader reader;

	public HiFile(String path) throws IOException {
		reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "GBK"));
	}

	/** The next line, or null at the end of the file. */
	public String readLine() throws HiException {
		try {
			return reader.readLine();
		} catch (IOException e) {
			throw new HiException(e);
		}
	}
}
