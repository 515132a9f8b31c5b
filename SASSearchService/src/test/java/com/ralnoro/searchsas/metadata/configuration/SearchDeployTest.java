/*
 * Covers both halves of a deployment. SearchDeployFile turns an extract into a deploy file on
 * disk, and SearchDeployOutputParser reads a deployment report into a map from each object's
 * Source_Id to the Id it was given.
 */
package com.ralnoro.searchsas.metadata.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** SearchDeployFile and SearchDeployOutputParser (no caller yet). */
public class SearchDeployTest {

	@Test
	public void deployFileOfAnExtractIsWritten() throws Exception {
		SearchDeployFile deployFile = new SearchDeployFile("searchsas_extract.xml",
				"<SoftwareComponent Id=\"A5STAND1.AC000009\" Name=\"Search\">"
						+ "<TextStore Id=\"A5STAND1.AD000009\" Name=\"SearchService Properties\"/></SoftwareComponent>");
		// createDeployFile has to run before writeToFile. getDeployFileName then names the written
		// file, which the test expects to be searchsas_deployFile.xml for the extract
		// searchsas_extract.xml.
		deployFile.createDeployFile();
		deployFile.writeToFile();
		File written = new File(deployFile.getDeployFileName());
		try {
			assertEquals("searchsas_deployFile.xml", written.getName());
			String content = new String(Files.readAllBytes(written.toPath()), "UTF-8");
			// The TextStore's Id in the extract has to come back as a Source_Id attribute. The
			// whole content is the assertion message, so a mismatch shows the file.
			assertTrue(content, content.contains("Source_Id=\"A5STAND1.AD000009\""));
		} finally {
			// Deleting in finally removes the written file even when an assertion fails.
			written.delete();
		}
	}

	@Test
	public void deploymentReportGivesTheIdMap() throws Exception {
		SearchDeployOutputParser parser = new SearchDeployOutputParser();
		// a complete report parses without an exception
		parser.parse("<Metadata><Objects><SoftwareComponent Source_Id=\"A5OLD.1\" Id=\"A5STAND1.AC000010\"/>"
				+ "<TextStore Source_Id=\"A5OLD.2\" Id=\"A5STAND1.AD000010\"/></Objects></Metadata>");
		// The map is keyed by Source_Id, so A5OLD.1 gives A5STAND1.AC000010.
		assertEquals("A5STAND1.AC000010", parser.getDeployedObjectsMap().get("A5OLD.1"));
		assertEquals("A5STAND1.AD000010", parser.getDeployedObjectsMap().get("A5OLD.2"));
	}
}
