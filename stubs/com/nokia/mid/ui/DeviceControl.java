// Stand-in for the phone's Nokia UI device control, which no registry serves. It has no light:
// each call prints what the phone was told.
package com.nokia.mid.ui;

public class DeviceControl {
    public static void setLights(int num, int level) {
        System.out.println("Lights " + num + ": level " + level);
    }
}
