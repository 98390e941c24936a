/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. The phone's tone player is a
 * device, so this only keeps the tone data, its type, the gain and whether it is playing.
 */
package com.nokia.mid.sound;

public class Sound
{
    public byte[] data;
    public int type;
    public int gain;
    public boolean playing;

    public Sound(byte[] data, int type)
    {
        this.data = data;
        this.type = type;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public void play(int loop)
    {
        playing = true;
    }

    public void stop()
    {
        playing = false;
    }
}
