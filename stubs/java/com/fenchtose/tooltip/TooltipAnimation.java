// Stand-in for the fenchtose tooltip library (com.fenchtose.tooltip), which Maven Central does
// not serve. Own code written from this app's caller; only the members it uses.
package com.fenchtose.tooltip;

/** How a tooltip appears: the animation type and the delay in ms before it appears. */
public class TooltipAnimation {

    /** Type 1: the tooltip fades in. Any other type shows it at once. */
    static final int FADE = 1;

    final int type;
    final int delay;

    public TooltipAnimation(int type, int delay) {
        this.type = type;
        this.delay = delay;
    }
}
