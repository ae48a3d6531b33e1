// Stand-in for the device's motion recognition service (android.hardware.motion), which no registry
// serves and no host here has: the system service "motion_recognition". It keeps the registered
// listeners with the motion sensor bits each asked for; the host side (a run or test that installs
// it as that system service) reports a recognised motion with reportMotion, which delivers it to
// every listener registered for one of the reporting sensors.
package android.hardware.motion;

import java.util.LinkedHashMap;
import java.util.Map;

public class MotionRecognitionManager {
    private final Map<MRListener, Integer> listeners = new LinkedHashMap<MRListener, Integer>();

    /** Registering a listener again replaces its sensor bits. */
    public synchronized void registerListener(MRListener listener, int motionSensors) {
        listeners.put(listener, motionSensors);
    }

    public synchronized void unregisterListener(MRListener listener) {
        listeners.remove(listener);
    }

    /** Delivers the motion code (35 shake start, 36 shake stop) to the listeners of these sensor bits. */
    public void reportMotion(int motionSensors, int motion) {
        Map<MRListener, Integer> copy;
        synchronized (this) {
            copy = new LinkedHashMap<MRListener, Integer>(listeners);
        }
        for (Map.Entry<MRListener, Integer> e : copy.entrySet()) {
            if ((e.getValue() & motionSensors) != 0) {
                e.getKey().onMotionListener(new MREvent(motion));
            }
        }
    }
}
