// Part of the cloud server stand-in (test build only): the account and start-up endpoints
// (start, getCode, loginByVcode, register, loginByMob, loginByToken, forgetPwd, changePassword), and the pictures
// the seed names under /img/.
package cloudstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class AccountApi {
    /** URLs of the boot images made from seed "splash" (one solid image per entry). */
    private static final List<String> bootImgs = new ArrayList<>();

    public static void register(CloudServer s) {
        for (Object o : (List<?>) CloudServer.seed().get("splash")) {
            Map<?, ?> img = (Map<?, ?>) o;
            bootImgs.add(s.saveFile(png(Color.decode(img.get("color").toString())), "png"));
        }
        // One solid image per picture; each next picture turns the hue by the golden angle, so neighbours differ.
        List<String> pictures = new ArrayList<>();
        pictures(CloudServer.seed(), pictures);
        for (int i = 0; i < pictures.size(); i++) {
            s.serve(pictures.get(i), png(Color.getHSBColor(i * 0.618034f, 0.5f, 0.8f)));
        }

        s.on("start", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String url : bootImgs) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("bimgobject", url);
                list.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bootImgs", list);
            return data;
        });

        s.on("getCode", r -> {
            String mobile = r.str("mobile");
            if (mobile.isEmpty()) throw new CloudServer.Fail(-1, "请输入手机号");
            if ("resetpwd".equals(r.str("sms_code")) && !s.usersByMobile.containsKey(mobile)) {
                throw new CloudServer.Fail(-201, "该手机号未注册");
            }
            String code = String.format("%04d", s.random.nextInt(10000));
            s.smsCodes.put(mobile, code);
            // The code goes by SMS only; the server checks it where it is used.
            return new LinkedHashMap<>();
        });

        s.on("loginByVcode", r -> {
            String mobile = r.str("mobile");
            checkCode(s, mobile, r.str("code"));
            CloudServer.User u = s.usersByMobile.get(mobile);
            if (u == null) throw new CloudServer.Fail(-201, "该手机号未注册，请设置密码");
            s.smsCodes.remove(mobile);
            return userInfo(u);
        });

        s.on("register", r -> {
            String mobile = r.str("mobile");
            checkCode(s, mobile, r.str("code"));
            if (s.usersByMobile.containsKey(mobile)) throw new CloudServer.Fail(-1, "该手机号已注册");
            if (r.str("pwd").isEmpty()) throw new CloudServer.Fail(-1, "请设置密码");
            s.smsCodes.remove(mobile);
            return userInfo(s.addUser(mobile, r.str("pwd")));
        });

        s.on("loginByMob", r -> {
            CloudServer.User u = s.usersByMobile.get(r.str("mobile"));
            if (u == null) throw new CloudServer.Fail(-201, "该手机号未注册");
            if (!u.pwd.equals(r.str("pwd"))) throw new CloudServer.Fail(-1, "密码错误");
            return userInfo(u);
        });

        s.on("loginByToken", r -> userInfo(r.user()));

        s.on("forgetPwd", r -> {
            String mobile = r.str("mobile");
            checkCode(s, mobile, r.str("code"));
            CloudServer.User u = s.usersByMobile.get(mobile);
            if (u == null) throw new CloudServer.Fail(-201, "该手机号未注册");
            if (r.str("pwd").isEmpty()) throw new CloudServer.Fail(-1, "请输入新密码");
            u.pwd = r.str("pwd");
            s.smsCodes.remove(mobile);
            return null;
        });

        s.on("changePassword", r -> {
            CloudServer.User u = r.user();
            if (!u.pwd.equals(r.str("old_pwd"))) throw new CloudServer.Fail(-1, "原密码错误");
            if (r.str("new_pwd").isEmpty()) throw new CloudServer.Fail(-1, "请输入新密码");
            u.pwd = r.str("new_pwd");
            return null;
        });
    }

    private static void checkCode(CloudServer s, String mobile, String code) {
        String sent = s.smsCodes.get(mobile);
        if (sent == null || !sent.equals(code)) throw new CloudServer.Fail(-1, "验证码错误");
    }

    /** data of a login answer: {userInfo: {mobile, nickname, head_pic, token}} (LoginResultBean). */
    static Map<String, Object> userInfo(CloudServer.User u) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("mobile", u.mobile);
        info.put("nickname", u.nickname);
        info.put("head_pic", u.head_pic);
        info.put("token", u.token);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", info);
        return data;
    }

    /** The paths of the /img/ URLs in a seed value, in order, each once. */
    private static void pictures(Object value, List<String> out) {
        String prefix = "https://" + CloudServer.HOST + ":" + CloudServer.PORT;
        if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) pictures(v, out);
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) pictures(v, out);
        } else if (value instanceof String && ((String) value).startsWith(prefix + "/img/")) {
            String path = ((String) value).substring(prefix.length());
            if (!out.contains(path)) out.add(path);
        }
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
