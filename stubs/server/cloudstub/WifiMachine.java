// Stands in for a first-generation tea machine in set-up mode (test build only): while the phone is joined to the
// machine's "HCL..." access point, the machine listens on UDP port 5556 of the Wi-Fi gateway, here this machine's
// loopback address. Sent {"ssid","pwd"}, it answers "Receive Ok!", tries to join that network and reports
// {"ip":"1","mac":...} once joined (then it comes online at the cloud under its mac) or {"ip":"0"} if it cannot.
package cloudstub;

import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public final class WifiMachine {
    public static final int PORT = 5556;
    /** The Wi-Fi networks in the machine's reach: SSID -> password. */
    public static final Map<String, String> networks = new ConcurrentHashMap<>();
    /** The machine's mac, its number at the cloud. */
    public static final String mac = String.format("%012X", new Random().nextLong() & 0xFFFFFFFFFFFFL);
    private static DatagramSocket socket;

    /** Switches the machine on (idempotent). */
    public static synchronized void start() throws Exception {
        if (socket != null) return;
        socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
        Thread t = new Thread(WifiMachine::serve, "wifi-machine");
        t.setDaemon(true);
        t.start();
    }

    private static void serve() {
        Gson gson = new Gson();
        byte[] buf = new byte[1024];
        while (true) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII);
                if (!text.startsWith("{")) continue; // the phone's "Receive Ok!" for the result
                Map<?, ?> msg = gson.fromJson(text, Map.class);
                send(p, "Receive Ok!");
                Object ssid = msg.get("ssid");
                Object pwd = msg.get("pwd");
                boolean joined = ssid != null && pwd != null && pwd.equals(networks.get(ssid.toString()));
                Map<String, String> result = new LinkedHashMap<>();
                result.put("ip", joined ? "1" : "0");
                result.put("mac", joined ? mac : "");
                if (joined) DeviceApi.online(mac);
                send(p, gson.toJson(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void send(DatagramPacket to, String text) throws Exception {
        byte[] data = text.getBytes(StandardCharsets.US_ASCII);
        socket.send(new DatagramPacket(data, data.length, to.getSocketAddress()));
    }
}
