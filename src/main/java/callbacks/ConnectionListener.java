/*
 * Told when a link of the given network type connects or disconnects.
 */
package callbacks;

import transport.NetworkType;

public interface ConnectionListener {

    void onConnected(NetworkType networkType);

    void onDisconnected(NetworkType networkType);
}
