/*
 * Resends queued device commands at a fixed interval until they are removed or exceed the retry
 * limit. enqueue stores a Packet and, if no task is active, schedules resendRunnable every 500 ms
 * on a single-thread executor. Each tick drops packets whose retry count exceeds 5, sends the rest
 * and raises their counts, and cancels itself once the list is empty. enqueue, cancelResend,
 * removePacketsOfType and each tick share the scheduler's monitor.
 */
package app.protocol;

import app.core.DeviceApplication;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PacketScheduler {

    private static volatile PacketScheduler instance = null;
    private ScheduledExecutorService executor;
    public ArrayList<Packet> packets;
    private ScheduledFuture<?> resendTask;

    private final Runnable resendRunnable = new Runnable() {
        public void run() {
            // Same monitor as the synchronized methods, so a tick cannot interleave with enqueue
            // or removal.
            synchronized (PacketScheduler.this) {
            if (packets.isEmpty()) {
                cancelResend();
            } else {
                for (int i = 0; i < packets.size(); i++) {
                    Packet packet = packets.get(i);
                    // With one packet, ticks 1 to 6 send it at counts 0 to 5 and tick 7 sees 6 and
                    // drops it, so after its first send it goes out six more times over three
                    // seconds.
                    if (packet.getRetryCount() > 5) {
                        packets.remove(packet);
                    }
                }
                for (int i = 0; i < packets.size(); i++) {
                    Packet packet = packets.get(i);
                    packet.setRetryCount(packet.getRetryCount() + 1);
                    DeviceApplication.getInstance().sendCommand(packet.getData());
                }
            }
            }

        }

    };

    private PacketScheduler() {
        //是否关闭的方法，是否终止
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    public static PacketScheduler getInstance() {
        if (instance == null) {
            synchronized (PacketScheduler.class) {
                if (instance == null) {
                    instance = new PacketScheduler();
                }
            }
        }
        return instance;
    }

    public synchronized void enqueue(byte[] data, int type) {
        packets = new ArrayList<>();
        Packet packet = new Packet(data, (byte)type, 0);
        packets.add(packet);
        if (resendTask == null) {
            // First resend comes 500 ms after enqueue, then every 500 ms.
            resendTask = executor.scheduleAtFixedRate(
                    resendRunnable,
                    500, 500, TimeUnit.MILLISECONDS
            );
        }
    }

    public synchronized void cancelResend() {
        if (resendTask != null) {
            resendTask.cancel(true);
            // Clearing the field lets the next enqueue schedule a fresh task.
            resendTask = null;
        }
    }

    public synchronized void removePacketsOfType(byte[] key) {
        if (packets == null || packets.size() == 0) return;
        // key must be at least 5 bytes; index 4 holds the command type in frames from
        // DeviceCommands.
        byte type = key[4];
        for (int i = 0; i < packets.size(); i++) {
            Packet packet = packets.get(i);
            if (packet.getType() == key[4]) {
                packets.remove(packet);
            }
        }
    }
}
