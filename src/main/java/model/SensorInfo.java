package model;

/** A sensor section of a DetailItem: how many values the sensor gives and their unit. */
public class SensorInfo {
    private final String title;
    private final String subtitle;
    private final int valueCount;
    private final String unit;

    public SensorInfo(String title, String subtitle, int valueCount, String unit) {
        this.title = title;
        this.subtitle = subtitle;
        this.valueCount = valueCount;
        this.unit = unit;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getValueCount() {
        return valueCount;
    }

    public String getUnit() {
        return unit;
    }
}
