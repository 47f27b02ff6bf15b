/*
 * Builds and sends signed OkGo requests through a fluent chain: get or post sets the method and
 * tag, url, addParam, param, addFile and addFiles collect input, and excute sends it. On a worker
 * thread, excute packs the params, device info and saved token into one encoded data field, signs
 * it and attaches compressed images. It then messages the handler, which runs the request and
 * relays each result to the caller's callback.
 */
package com.dravalia.tea.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.dravalia.tea.bean.BaseHttpBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.BodyRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private final String TAG = "HttpUtils";
    private static HttpUtils intance;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates this
     * object, and the request executes on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // A body starting with "<html>" goes to onError, so the caller never parses an
                    // HTML page as data.
                    if (response.body().startsWith("<html>")) {
                        callback.onError(response);
                    } else {
                        // An exception thrown by the caller's onSuccess is only logged, not passed
                        // back to OkGo.
                        try {
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            LogUtils.e(TAG, e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    callback.onError(response);
                    super.onError(response);
                }

                @Override
                public void onStart(Request<String, ? extends Request> request) {
                    callback.onStart(request);
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            });
            return true;
        }
    });
    /**
     * Null until get or post runs, and url, excute and the file steps all use it, so one of those
     * must come first.
     */
    private Request request;
    /**
     * Serialized inside the encoded data field, not sent as separate fields; a repeated key keeps
     * the last value.
     */
    private Map<String, Object> param = new HashMap<>();
    private Map<String, List<File>> files;
    private Map<String, String> fileMap;
    private StringCallback callback;
    private String filesKey;

    private HttpUtils() {
    }

    /**
     * Returns a new instance on every call, so each request chain has its own request, params and
     * callback.
     */
    public static HttpUtils getInsance() {
        intance = new HttpUtils();
        return intance;
    }

    public HttpUtils get(Context context, String url) {
        request = OkGo.<String>get(url).tag(context);
        return this;
    }

    public HttpUtils post(Context context, String url) {
        request = OkGo.<String>post(url).tag(context);
        return this;
    }

    public HttpUtils addParam(String key, Object val) {
        param.put(key, val);
        return this;
    }

    public HttpUtils param(Map param) {
        this.param.putAll(param);
        return this;
    }

    /**
     * Unlike addParam, these two values go straight onto the request as plain params, outside the
     * signed data.
     */
    public HttpUtils url(String c, String a) {
        request.params("c", c);
        request.params("a", a);
        return this;
    }

    public HttpUtils addParam(Map<String, String> param) {
        this.param.putAll(param);
        return this;
    }

    /**
     * The file steps cast the request to BodyRequest, so any files need a request made by post.
     */
    public void excute(StringCallback callback) {
        this.callback = callback;
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The signed fields are added before any files, so the sign covers only data and
                // t.
                request.params(dealParam(getData()));
                if (files != null) {
                    for (String key : files.keySet()) {
                        List<File> files1 = new ArrayList<>();
                        List<File> list = files.get(key);
                        for (int i = 0; i < list.size(); i++) {
                            // Each image is compressed and saved by BmpUtils, and the file at the
                            // returned path is uploaded instead of the original.
                            files1.add(new File(BmpUtils.savePic(BmpUtils.compressImage(list.get(i).getPath()))));
                        }
                        ((BodyRequest) request).addFileParams(key, files1);
                    }
                }
                if (fileMap != null) {
                    for (String key : fileMap.keySet()) {
                        ((BodyRequest) request).params(key, new File(BmpUtils.savePic(BmpUtils.compressImage(fileMap.get(key)))));
                    }
                }
                // Passes control to the handler's thread, which executes the request; the
                // message's what value is not read.
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Replaces any earlier list under the same key; compression waits until excute.
     */
    public void addFiles(String key, List<String> files) {
        if (this.files == null) {
            this.files = new HashMap<>();
        }
        List<File> files1 = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            files1.add(new File(files.get(i)));
        }
        filesKey = key;
        this.files.put(key, files1);
    }

    public void addFile(String key, String file) {
        if (fileMap == null) {
            fileMap = new HashMap<>();
        }
        fileMap.put(key, file);
    }

    private Map dealParam(String data) {
        Map map = new HashMap();
        String t = "" + System.currentTimeMillis();
        map.put("appid", "1");
        map.put("t", t);
        map.put("data", data);
        map.put("sign", signStr(data, t));
        return map;
    }

    private String getData() {
        BaseHttpBean baseHttpBean = new BaseHttpBean();
        baseHttpBean.setDevice(new BaseHttpBean.DeviceBean(DeviceUtils.getBuildVersion(), DeviceUtils.getDeviceId(), DeviceUtils.getPhoneBrand()));
        baseHttpBean.setParas(param);
        baseHttpBean.setUsertoken(SpUtils.getInstance().readStr("token", ""));
        Gson gson = new Gson();
        String data = null;
        try {
            // Base64 DEFAULT inserts line breaks, then URL encoding escapes them; the sign uses
            // this final form.
            data = Base64.encodeToString(gson.toJson(baseHttpBean).getBytes(), Base64.DEFAULT);
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            data = null;
        }
        return data;
    }

    private String signStr(String data, String t) {
        // Keys appear in order appid, data, sign, t, with an empty sign; e.g. data "abc" and t
        // "123" give secret + "appid=1&data=abc&sign=&t=123", hashed and upper-cased.
        String str = WebUrl.AppSecret + "appid=1&data=" + data + "&sign=&t=" + t;
        return Md5.MD5(str).toUpperCase();
    }
}
