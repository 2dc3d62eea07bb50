package nofly;

/** A no-fly-zone update carried by the map's handler messages 100 and 101. */
public class NoFlyZoneMessage {
    private NoFlyZoneData data;

    public NoFlyZoneData getData() {
        return data;
    }
}
