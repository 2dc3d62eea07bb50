package model;

/** The Bluetooth section of a scanned drone (DetailItem): the signal strength and address of its beacon. */
public class BluetoothInfo {
    private final String title;
    private final String subtitle;
    private final Integer rssi;
    private final String address;

    public BluetoothInfo(String title, String subtitle, Integer rssi, String address) {
        this.title = title;
        this.subtitle = subtitle;
        this.rssi = rssi;
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Integer getRssi() {
        return rssi;
    }

    public String getAddress() {
        return address;
    }
}
