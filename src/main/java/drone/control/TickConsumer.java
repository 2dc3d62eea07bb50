/*
 * On each tick, sends a stop frame and then a land frame through DroneCommands; the tick value is
 * ignored.
 */
package drone.control;

import app.drone.DroneCommands;
import io.reactivex.rxjava3.functions.Consumer;

public class TickConsumer implements Consumer<Long> {

    @Override
    public void accept(Long tick) {
        DroneCommands.sendStopFrame();
        DroneCommands.sendLandFrame();
    }
}
