// Stand-in for the app's cloud server (HTTP API and WebSocket); test build only. Skeleton: the account helper fills it.
package cloudstub;

import java.util.List;
import java.util.Map;

public final class CloudServer {
    public static synchronized CloudServer start() { throw new UnsupportedOperationException(); }
    public void on(String endpoint, Endpoint e) { throw new UnsupportedOperationException(); }
    public interface Endpoint { Object handle(Req r) throws Exception; }
    public static final class Fail extends RuntimeException {
        public final int result;
        public Fail(int result, String msg) { super(msg); this.result = result; }
    }
    public static final class Req {
        public String endpoint; public Map<String, Object> paras; public String token;
        public Map<String, List<byte[]>> files;
        public String str(String key) { throw new UnsupportedOperationException(); }
        public int num(String key) { throw new UnsupportedOperationException(); }
        public User user() { throw new UnsupportedOperationException(); }
    }
    public static final class User { public int id; public String mobile, pwd, token, nickname, head_pic; }
    public Map<String, User> usersByMobile;
    public User byToken(String token) { throw new UnsupportedOperationException(); }
    public Map<String, String> smsCodes;
    public String saveFile(byte[] data, String ext) { throw new UnsupportedOperationException(); }
    public static Map<String, Object> seed() { throw new UnsupportedOperationException(); }
    public static Object json(String s) { throw new UnsupportedOperationException(); }
}
