// Stand-in for Minecraft's SoundManager (class_1144): no audio; it keeps the sounds that are playing, in the
// order they started, for the host to print. A sound plays until it is stopped.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1144 {
    private final List<class_1113> playing = new ArrayList<>();

    public void method_4873(class_1113 sound) {
        playing.add(sound);
    }

    public void method_4870(class_1113 sound) {
        playing.remove(sound);
    }

    public List<class_1113> playing() {
        return playing;
    }
}
