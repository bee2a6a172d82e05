// Stand-in for MPAndroidChart (com.github.mikephil.charting), which Maven Central does not serve.
// Own code written from this app's callers (the advanced-analytics charts and CRMarkerView); only
// the members they use. The charts draw plainly from the data they are given.
package com.github.mikephil.charting.components;

/** The chart's description; it carries no text here, so only its switch matters. */
public class Description extends ComponentBase {
}
