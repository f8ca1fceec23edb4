// Stand-in for the phone's Nokia UI sound class, which no registry serves. It plays nothing:
// each call prints what the phone was told, naming the sound by the length of its data.
package com.nokia.mid.sound;

public class Sound {
    private byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void setGain(int gain) {
        System.out.println("Sound " + data.length + " bytes: gain " + gain);
    }

    public void play(int loops) {
        System.out.println("Sound " + data.length + " bytes: play " + loops);
    }

    public void stop() {
        System.out.println("Sound " + data.length + " bytes: stop");
    }
}
