/* Stand-in for the platform deployment tool's error. */
package com.ralnoro.management.deployment;

public class DeploymentException extends Exception {

	public DeploymentException(Exception cause) {
		super(cause);
	}
}
