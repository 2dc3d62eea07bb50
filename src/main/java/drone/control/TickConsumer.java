package drone.control;

import app.drone.DroneCommands;

public class TickConsumer implements m9.d_2<Long> {

    /**
     * Each tick sends the stop frame first, then the land frame.
     */
    @Override
    public void accept(Long tick) {
        DroneCommands.sendStopFrame();
        DroneCommands.sendLandFrame();
    }
}
