package nofly;

/** No-fly zones handed to the map; the map keeps none of their content yet. */
public class NoFlyZoneData {
}
