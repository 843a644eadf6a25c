/*
 * Holds the one shared PluginDetector, created when this holder first loads.
 */
package com.bramelio.plugin.core.detect;

final class DetectorHolder
{
	static final PluginDetector detector = new PluginDetector();
}
