/* Stand-in for the platform's deploy file tool; callers use it only to name its message bundle. */
package com.ralnoro.management.deployment;

public class DeployFile {
}
