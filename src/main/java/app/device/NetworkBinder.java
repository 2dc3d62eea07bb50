/*
 * Tracks the Wi-Fi network Android reports and hands out sockets tied to it, so traffic goes over
 * Wi-Fi even when another network is the default. startListening registers either a
 * NetworkCallback through requestNetwork or, when bindToWifi is false, a broadcast receiver for
 * Wi-Fi state changes. Both paths feed wifiListener, which stores the network in boundNetwork and
 * forwards connect and disconnect to the ConnectionListener. The socket methods read boundNetwork
 * and bind to it when it is set; otherwise they return ordinary unbound sockets. stopListening
 * unregisters whatever startListening registered, and startListening calls it first so only one
 * registration exists at a time.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import app.core.DeviceApplication;
import app.log.Logger;
import callbacks.ConnectionListener;
import transport.NetworkType;

/**
 *  作用：绑定数据流到无线网络，实现强制数据走wifi
 */
public class NetworkBinder {
    private static volatile NetworkBinder instance;
    private final ConnectivityManager connectivityManager;
    /**
     * Shared by both registration paths and run from inside system callback or broadcast delivery,
     * so the try blocks keep an exception thrown by the ConnectionListener from escaping into that
     * delivery.
     */
    private final NetworkListener wifiListener = new NetworkListener() {
        @Override
        public void onNetworkAvailable(Network network) {
            Logger.i("WIFI 已连接");
            try {
                // Published before notifying, so a listener that reacts by opening a socket
                // already gets one bound to this network.
                boundNetwork = network;

                if (listener != null) {
                    listener.onConnected(NetworkType.WIFI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onNetworkLost() {
            Logger.i("WIFI 已断开");
            try {
                // Cleared first so sockets created after the loss fall back to the default route
                // instead of binding to the lost network.
                boundNetwork = null;
                if (listener != null) {
                    listener.onDisconnected(NetworkType.WIFI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private ConnectionListener listener;
    /**
     * Written from network callbacks and read by the socket methods on other threads, hence
     * volatile; null means no Wi-Fi network is known.
     */
    private volatile Network boundNetwork;
    private WifiStateReceiver wifiReceiver;
    private NetworkCallbackAdapter networkCallback;

    private final boolean bindToWifi = true;

    private NetworkBinder() {
        connectivityManager = (ConnectivityManager) DeviceApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkBinder getInstance() {
        if (instance == null) {
            synchronized (NetworkBinder.class) {
                if (instance == null) {
                    instance = new NetworkBinder();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a connected TCP socket to host:port. With a known Wi-Fi network the socket is
     * created unconnected, bound to that network, then connected with the given timeout in
     * milliseconds; without one it connects at construction through the default route and timeout
     * is not used.
     */
    public Socket createSocket(InetAddress host, int port, int timeout) throws IOException {
        // Read the volatile field once so the null test and the bind use the same network even if
        // a callback clears it meanwhile.
        Network network = boundNetwork;
        if (network != null && bindToWifi) {
            Socket socket = new Socket();
            try {
                // Binding has to happen before connect, because a network cannot be attached to an
                // already connected socket.
                network.bindSocket(socket);
                socket.connect(new InetSocketAddress(host, port), timeout);
            } catch (IOException | RuntimeException e) {
                socket.close();
                throw e;
            }
            return socket;
        } else {
            return new Socket(host, port);
        }
    }

    @SuppressLint("NewApi")
    public DatagramSocket createDatagramSocket() throws IOException {
        // This constructor binds to an ephemeral local port right away; the network binding below
        // is applied on top of that.
        DatagramSocket socket = new DatagramSocket();
        Network network = boundNetwork;
        if (network != null && bindToWifi) {
            try {
                network.bindSocket(socket);
            } catch (IOException | RuntimeException e) {
                socket.close();
                throw e;
            }
        }
        return socket;
    }

    @SuppressLint("NewApi")
    public DatagramSocket createBoundDatagramSocket(int localPort) throws IOException {
        // Created with a null address so it stays unbound: the network is attached first and the
        // local port second. A localPort of 0 lets the system pick a free port; a port already in
        // use makes bind throw, and the socket is closed before rethrowing.
        DatagramSocket socket = new DatagramSocket(null);
        try {
            Network network = boundNetwork;
            if (network != null && bindToWifi) {
                network.bindSocket(socket);
            }
            socket.bind(new InetSocketAddress(localPort));
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /**
     * Sockets made by the network's factory are bound to that network, so callers that take a
     * factory get the same Wi-Fi routing as createSocket; with no network known it is the JVM
     * default factory.
     */
    public SocketFactory getSocketFactory() {
        Network network = boundNetwork;
        if (network != null && bindToWifi) {
            return network.getSocketFactory();
        } else {
            return SocketFactory.getDefault();
        }
    }

    public void startListening(ConnectionListener listener) {
        // Unregister first so repeated calls never leave an older callback or receiver registered
        // alongside the new one.
        stopListening();
        this.listener = listener;
        if (bindToWifi) {
            // The request asks for a Wi-Fi network with internet capability; the system then calls
            // onAvailable and onLost on networkCallback as that network comes and goes.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            networkCallback = new NetworkCallbackAdapter(wifiListener);
            connectivityManager.requestNetwork(builder.build(), networkCallback);
        } else {
            wifiReceiver = new WifiStateReceiver(wifiListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                DeviceApplication.getInstance().registerReceiver(wifiReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                DeviceApplication.getInstance().registerReceiver(wifiReceiver, filter);
            }
        }
    }

    /**
     * Each field is nulled after unregistering so a second call, or the call from startListening,
     * skips it; boundNetwork is left as it was.
     */
    public void stopListening() {
        if (wifiReceiver != null) {
            DeviceApplication.getInstance().unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }

    private interface NetworkListener {
        void onNetworkAvailable(Network network);

        void onNetworkLost();
    }

    /**
     * Adapts the system NetworkCallback to NetworkListener; onLost does not check which network
     * was lost.
     */
    private static class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {
        private final NetworkListener listener;

        public NetworkCallbackAdapter(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            if (listener != null) {
                listener.onNetworkAvailable(network);
            }
        }

        @Override
        public void onLost(Network network) {
            if (listener != null) {
                listener.onNetworkLost();
            }
        }
    }

    /**
     * Maps Wi-Fi state broadcasts to NetworkListener: CONNECTED reports availability with a null
     * network, so boundNetwork stays null on this path and the socket methods use unbound sockets;
     * DISCONNECTED reports loss; every other detailed state, such as connecting, is ignored.
     */
    private static class WifiStateReceiver extends BroadcastReceiver {
        private final NetworkListener listener;

        public WifiStateReceiver(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info == null) return;
                NetworkInfo.DetailedState state = info.getDetailedState();
                if (state == NetworkInfo.DetailedState.CONNECTED) {
                    if (listener != null) {
                        listener.onNetworkAvailable(null);
                    }
                } else if (state == NetworkInfo.DetailedState.DISCONNECTED) {
                    if (listener != null) {
                        listener.onNetworkLost();
                    }
                }
            }
        }
    }
}
