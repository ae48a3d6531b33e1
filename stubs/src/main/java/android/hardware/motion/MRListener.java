// Stand-in for the device framework's motion recognition listener (android.hardware.motion), which
// no registry serves.
package android.hardware.motion;

public interface MRListener {
    void onMotionListener(MREvent event);
}
