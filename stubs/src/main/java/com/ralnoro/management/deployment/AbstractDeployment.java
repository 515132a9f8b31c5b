/* Stand-in for the platform's deployment tool base: where its resources (DeployFile.xsl) are on the class path and where deploy files are written. */
package com.ralnoro.management.deployment;

import java.io.File;

public abstract class AbstractDeployment {

	public static String m_ResDirectory = "standin/deployment/";

	public static String getFileLocation() {
		String dir = System.getProperty("java.io.tmpdir");
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}
}
