// Stand-in for the device framework's motion recognition event (android.hardware.motion), which no
// registry serves: the code of one recognised motion (35 shake start, 36 shake stop).
package android.hardware.motion;

public class MREvent {
    private final int motion;

    MREvent(int motion) {
        this.motion = motion;
    }

    public int getMotion() {
        return motion;
    }
}
