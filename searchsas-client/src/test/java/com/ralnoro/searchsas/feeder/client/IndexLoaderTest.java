/*
 * Drives IndexLoader.main with command-line arguments while capturing what it prints. Two tests
 * expect the usage text from the FeederAppResources bundle, and one expects a -filename naming a
 * missing file to throw FileNotFoundException.
 */
package com.ralnoro.searchsas.feeder.client;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ResourceBundle;

import org.junit.Test;

public class IndexLoaderTest {

	/**
	 * Swaps System.out for a UTF-8 buffer and discards stderr while main runs. Both streams are
	 * restored in finally, so a throwing main cannot leave later tests writing into the buffer.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		// log4j reports the missing -log4jpropfile on stderr; that is not part of the usage.
		System.setErr(new PrintStream(new ByteArrayOutputStream()));
		try {
			IndexLoader.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString("UTF-8").trim();
	}

	/**
	 * Rebuilds the expected text the same way: the trimmed bundle text with each {0} replaced by
	 * the script name, and newlines changed to the platform separator.
	 */
	private static String usage(String scriptName) {
		return ResourceBundle.getBundle("FeederAppResources").getString("index.loader.usage.txt")
				.trim().replace("{0}", scriptName).replace("\n", System.lineSeparator());
	}

	@Test
	public void helpPrintsUsage() throws Exception {
		assertEquals(usage("IndexLoader"), run("-help"));
	}

	@Test
	public void noFileNamePrintsUsageWithScriptName() throws Exception {
		// Expects a lone argument that is not an option to appear in the usage text in place of
		// {0}.
		assertEquals(usage("indexloader.sh"), run("indexloader.sh"));
	}

	@Test(expected = FileNotFoundException.class)
	public void aFileNeitherOnDiskNorOnTheClasspathIsNotFound() throws Exception {
		run("-filename", "no-such-urls.txt");
	}
}
