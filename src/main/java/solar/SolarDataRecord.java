package solar;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The current readings of a solar system (its SCADA points): whole-number points (states, counts) and
 * measured values, each by point id.
 */
public class SolarDataRecord implements Serializable {

    private String id;
    private String name;
    private final Map<String, Integer> intValues = new HashMap<>();
    private final Map<String, Float> floatValues = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void putIntValue(String pointId, int value) {
        intValues.put(pointId, value);
    }

    public void putFloatValue(String pointId, float value) {
        floatValues.put(pointId, value);
    }

    /** The point's value, or null when the system did not report it. */
    public Integer getIntValue(String pointId) {
        return intValues.get(pointId);
    }

    public Float getFloatValue(String pointId) {
        return floatValues.get(pointId);
    }
}
