package solar;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Two series of a solar system's chart, one value per slot: the hours of today (type 100), the days of
 * this month (101) or the months of this year (otherwise). A slot the system gave no value for stays 0.
 */
public class SolarChartRecord implements Serializable {

    private int type;
    private float[] primaryValues = new float[0];
    private float[] secondaryValues = new float[0];

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** Empties both series, with as many slots as the type has. */
    public void init() {
        int slots;
        if (type == 100) {
            slots = 24;
        } else if (type == 101) {
            slots = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        } else {
            slots = 12;
        }
        primaryValues = new float[slots];
        secondaryValues = new float[slots];
    }

    /** index: the hour (0-23), the day (1-31) or the month (1-12) of the value. */
    public void addPrimaryValue(long index, float value) {
        put(primaryValues, index, value);
    }

    public void addSecondaryValue(long index, float value) {
        put(secondaryValues, index, value);
    }

    private void put(float[] series, long index, float value) {
        int slot = (int) (type == 100 ? index : index - 1);
        if (slot >= 0 && slot < series.length) {
            series[slot] = value;
        }
    }

    public float[] getPrimaryValues() {
        return primaryValues;
    }

    public float[] getSecondaryValues() {
        return secondaryValues;
    }
}
