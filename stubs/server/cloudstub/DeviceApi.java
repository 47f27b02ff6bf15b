// Part of the cloud server stand-in (test build only): the tea machine endpoints and the machine side of the
// WebSocket (subscribe, unsubscribe, write_temperature, write_capacity, report). A machine is known once it has
// come online through a device stand-in (the simulated BLE machine, WifiMachine); its owner, name and state are
// what the requests set.
package cloudstub;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;

public final class DeviceApi {
    static final class Machine {
        final String no;
        volatile boolean online;
        int userId;
        String name;
        long boundAt;
        int temperature = 90;
        int capacity = 200;
        final List<Map<String, Object>> teaLog = new ArrayList<>();

        Machine(String no) {
            this.no = no;
        }
    }

    private static final Gson GSON = new Gson();
    static final Map<String, Machine> machines = new ConcurrentHashMap<>();
    /** WebSocket -> the machine number it subscribed to. */
    static final Map<WebSocket, String> subscriptions = new ConcurrentHashMap<>();
    /** WebSocket -> the token its session began with. */
    static final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();
    private static CloudServer server;
    private static String modelImage;
    private static long lastBound;

    public static void register(CloudServer s) {
        server = s;
        BleManager.machineOnline = DeviceApi::online;
        s.on("getUserDeviceList", r -> {
            CloudServer.User u = r.user();
            List<Map<String, Object>> list = new ArrayList<>();
            machines.values().stream().filter(m -> m.userId == u.id)
                    .sorted((a, b) -> Long.compare(a.boundAt, b.boundAt)).forEach(m -> list.add(info(m)));
            return page(list, r.num("page"), r.num("limit"));
        });
        s.on("getUserDeviceInfo", r -> single("info", info(owned(r))));
        s.on("checkDevice", r -> {
            r.user();
            Machine m = machines.get(r.str("device_id"));
            if (m == null) throw new CloudServer.Fail(0, "设备不存在");
            return single("info", info(m));
        });
        s.on("checkDeviceOnline", r -> {
            Machine m = machines.get(r.str("device_id"));
            if (m == null || !m.online) throw new CloudServer.Fail(0, "设备未上线");
            return null;
        });
        s.on("bindDevice", r -> {
            CloudServer.User u = r.user();
            Machine m = machines.get(r.str("device_id"));
            if (m == null) throw new CloudServer.Fail(0, "设备不存在");
            bind(m, u, r.str("device_name"));
            return null;
        });
        s.on("editDeviceName", r -> {
            owned(r).name = r.str("device_name");
            return null;
        });
        s.on("unbindDevice", r -> {
            owned(r).userId = 0;
            return null;
        });
        s.on("getTeaPackLog", r -> {
            Machine m = owned(r);
            String month = r.str("month");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = m.teaLog.size() - 1; i >= 0; i--) {
                Map<String, Object> log = m.teaLog.get(i);
                String logMonth = new SimpleDateFormat("yyyyMM").format(new Date(((Number) log.get("teatime")).longValue() * 1000));
                if (month.isEmpty() || month.equals(logMonth)) list.add(log);
            }
            return page(list, r.num("page"), r.num("limit"));
        });
        s.onWs(DeviceApi::onWs);
    }

    /** A device stand-in reports that its machine has joined the Wi-Fi and reached the cloud. */
    public static void online(String deviceNo) {
        machines.computeIfAbsent(deviceNo, Machine::new).online = true;
    }

    /** Test helper: this user set the machine up and bound it earlier. */
    public static void own(CloudServer.User u, String deviceNo, String name) {
        bind(machines.computeIfAbsent(deviceNo, Machine::new), u, name);
    }

    private static synchronized void bind(Machine m, CloudServer.User u, String name) {
        m.userId = u.id;
        m.name = name;
        m.boundAt = lastBound = Math.max(System.currentTimeMillis(), lastBound + 1);
    }

    /** Test helper: the machine loses power. */
    public static void offline(String deviceNo) {
        machines.get(deviceNo).online = false;
    }

    /** Test helper: the machine's own buttons set temperature and capacity; it reports them. */
    public static void pressOnMachine(String deviceNo, int temperature, int capacity) {
        synchronized (server) {
            Machine m = machines.get(deviceNo);
            m.temperature = temperature;
            m.capacity = capacity;
            report(m);
        }
    }

    /** Test helper: the machine's settings, "temperature/capacity". */
    public static String state(String deviceNo) {
        Machine m = machines.get(deviceNo);
        return m.temperature + "/" + m.capacity;
    }

    /** Test helper: the machine brews a tea pack at its current settings and logs it (teatime in seconds). */
    public static void brew(String deviceNo, String brandname, long teatime) {
        synchronized (server) {
            Machine m = machines.get(deviceNo);
            Map<String, Object> log = new LinkedHashMap<>();
            log.put("brandname", brandname);
            log.put("teatime", teatime);
            log.put("tea_model_text", m.temperature + "℃ " + m.capacity + "ml");
            m.teaLog.add(log);
        }
    }

    private static Machine owned(CloudServer.Req r) {
        CloudServer.User u = r.user();
        Machine m = machines.get(r.str("device_id"));
        if (m == null || m.userId != u.id) throw new CloudServer.Fail(0, "设备不存在");
        return m;
    }

    private static Map<String, Object> info(Machine m) {
        boolean second = m.no.startsWith("HCL");
        Map<String, Object> dstatus = new LinkedHashMap<>();
        dstatus.put("temperature", m.temperature);
        dstatus.put("capacity", m.capacity);
        dstatus.put("status", m.online ? 1 : 0);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("name", second ? "第二代泡茶机" : "第一代泡茶机");
        model.put("image", modelImage());
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("oem_name", "Dravalia");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("device_no", m.no);
        info.put("devicename", m.name);
        info.put("dstatus", dstatus);
        info.put("model", model);
        info.put("device", device);
        return info;
    }

    private static String modelImage() {
        if (modelImage == null) {
            // the model's picture: a small solid square (PNG)
            modelImage = server.saveFile(Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR4nGOIdTD/jw8zjAwFAPvddMEHL+gWAAAAAElFTkSuQmCC"), "png");
        }
        return modelImage;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int page, int limit) {
        int from = Math.min(all.size(), (Math.max(page, 1) - 1) * limit);
        return single("total", all.size(), "list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit))));
    }

    private static Map<String, Object> single(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static void onWs(WebSocket ws, String text) {
        @SuppressWarnings("unchecked")
        Map<String, Object> msg = (Map<String, Object>) CloudServer.json(text);
        String act = String.valueOf(msg.get("act"));
        Object gid = msg.get("gid");
        CloudServer.User u = server.wsUser(ws);
        // The socket's session is the user's token when it first spoke to a machine; a newer login ends it.
        String session = u == null ? null : sessions.computeIfAbsent(ws, k -> u.token);
        if (u == null || !u.token.equals(session)) {
            answer(ws, act, msg, 101);
            return;
        }
        Machine m = gid == null ? null : machines.get(gid.toString());
        boolean mine = m != null && m.userId == u.id;
        @SuppressWarnings("unchecked")
        Map<String, Object> data = msg.get("data") instanceof Map ? (Map<String, Object>) msg.get("data") : new LinkedHashMap<>();
        switch (act) {
            case "subscribe":
                if (mine) subscriptions.put(ws, m.no);
                answer(ws, act, msg, mine ? 1 : 0);
                break;
            case "unsubscribe":
                subscriptions.remove(ws);
                answer(ws, act, msg, 1);
                break;
            case "write_temperature":
            case "write_capacity":
                if (!mine) {
                    answer(ws, act, msg, 0);
                } else if (m.online) {
                    // The machine takes the setting, acknowledges it and reports its new state;
                    // an offline machine never acknowledges.
                    String key = act.equals("write_temperature") ? "temperature" : "capacity";
                    int value = data.get(key) instanceof Number ? ((Number) data.get(key)).intValue() : 0;
                    boolean valid = key.equals("temperature") ? value == 45 || value == 70 || value == 90 || value == 95 || value == 100
                            : value == 100 || value == 200 || value == 300;
                    if (valid && key.equals("temperature")) m.temperature = value;
                    if (valid && key.equals("capacity")) m.capacity = value;
                    answer(ws, act, msg, valid ? 1 : 0);
                    if (valid) report(m);
                }
                break;
            default:
                answer(ws, act, msg, 0);
        }
    }

    private static void answer(WebSocket ws, String act, Map<String, Object> msg, int res) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("act", act);
        reply.put("req", msg.get("req"));
        if (msg.get("gid") != null) reply.put("gid", msg.get("gid"));
        reply.put("data", single("res", res));
        ws.send(GSON.toJson(reply));
    }

    private static void report(Machine m) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("act", "report");
        reply.put("req", String.valueOf(System.currentTimeMillis()));
        reply.put("gid", m.no);
        reply.put("data", single("capacity", m.capacity, "temperature", m.temperature));
        String text = GSON.toJson(reply);
        subscriptions.forEach((ws, no) -> {
            if (no.equals(m.no)) ws.send(text);
        });
    }
}
