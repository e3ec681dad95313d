// Stand-in for MPAndroidChart's chart Description: holds whether it is enabled.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
