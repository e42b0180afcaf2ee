/*
 * A package-private pair of int metrics: left side bearing and advance width.
 */
package de.meltelin.utils.fonts.ttf;

class MetricInfo {
	int leftSideBearing;
	int advanceWidth;
}
