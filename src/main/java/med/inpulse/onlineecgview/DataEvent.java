/*
 * Carries one new float sample, in newData, as a scene2d event.
 */
package med.inpulse.onlineecgview;

import com.badlogic.gdx.scenes.scene2d.Event;

public class DataEvent extends Event {
    public float newData;
}
