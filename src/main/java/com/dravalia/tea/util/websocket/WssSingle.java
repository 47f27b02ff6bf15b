/*
 * Keeps one shared websocket connection to the server: it opens it on a background task, logs in
 * with the stored user token as soon as the socket connects, and sends a heartbeat every minute
 * after a successful login. Requests go out through send, which starts a 10-second reply timer;
 * each incoming message that parses cancels that timer and is routed by its act field, either to
 * the current OnOpListener or onto EventBus for reports and login. One listener field serves all
 * requests, so each addListener or send with a listener replaces the previous caller's callbacks.
 * When the socket closes while isMeClose is false, a timer keeps retrying the connection until a
 * socket is open again; close sets isMeClose so a disconnect it causes is not retried.
 */
package com.dravalia.tea.util.websocket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.dravalia.tea.bean.websocket.HeartBean;
import com.dravalia.tea.bean.websocket.ReportBean;
import com.dravalia.tea.bean.websocket.SubRequestBean;
import com.dravalia.tea.bean.websocket.SubResultBean;
import com.dravalia.tea.bean.websocket.UnSubResultBean;
import com.dravalia.tea.bean.websocket.WebBaseBean;
import com.dravalia.tea.bean.websocket.WebLoginRequestBean;
import com.dravalia.tea.bean.websocket.WebLoginResultBean;
import com.dravalia.tea.bean.websocket.WriteCapacityResultBean;
import com.dravalia.tea.bean.websocket.WriteTemperatureResultBean;
import com.dravalia.tea.util.LogUtils;
import com.dravalia.tea.util.NetUtils;
import com.dravalia.tea.util.SpUtils;
import com.google.gson.Gson;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public final class WssSingle {
    /**
     * True when the last disconnect was requested by close, so the disconnect callbacks cancel the
     * reconnect timer instead of starting it; toConnect and ConnectTask clear it before a new
     * connection.
     */
    public static boolean isMeClose;
    /**
     * Set by login; the automatic login(null) from onConnected clears it.
     */
    OnLoginSuccessListener onLoginSuccessListener;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WssSingle single;
    private static final String TAG = "WssSingle";
    /**
     * A reply res with this value is reported as an expired token; any other value except 1
     * becomes onResultError.
     */
    private static final int TOKEN_ERROR = 101;
    /**
     * The single callback for all replies, replaced by addListener and by send when a listener is
     * passed.
     */
    OnOpListener onOpListener;
    private Timer reConnectTimer;
    private Timer timeOutTimer;
    private Timer heartTimer;
    private WebSocketFactory webSocketFactory;
    private WebSocket webSocket;
    /**
     * True only between startTimeOutTimer and closeTimeOutTimer, so a reply that arrives first
     * keeps the timeout from being reported.
     */
    private boolean isTimeOut = false;
    /**
     * Message code the timeout timer posts to handler.
     */
    private final int SEND_TIMEOUT = 0x9999;

    private ConnectTask connectTask;

    private WssSingle() {

        // A connect attempt gives up after 10 seconds.
        webSocketFactory = new WebSocketFactory()
                .setConnectionTimeout(10 * 1000);
    }

    public static WssSingle getInstance() {
        if (single == null) {
            single = new WssSingle();
        }
        return single;
    }


    /**
     * Does nothing while a socket is open; otherwise close first stops the heartbeat and drops any
     * dead socket before a fresh connect.
     */
    public void start() {
        //已经连接了，在ondidsconnect中处理断线情况
        if (webSocket == null || !webSocket.isOpen()) {
            //断线情况--关闭
            close();
            toConnect();
        }
    }

    /**
     * 启动异步线程连接
     */
    private void toConnect() {
        //清掉上次的状态
        if (connectTask != null) {
            // Cancels a still-pending connect before starting the next one.
            connectTask.cancel(true);
            connectTask = null;
        }
        // Cleared so that when the new socket drops, the disconnect callbacks start reconnecting.
        isMeClose = false;
        connectTask = new ConnectTask();
        // execute runs doInBackground off the calling thread, because connect blocks until the
        // handshake ends.
        connectTask.execute();
    }

    /**
     * Returns the singleton so a send can be chained.
     */
    public WssSingle addListener(OnOpListener onOpListener) {
        this.onOpListener = onOpListener;
        return single;
    }

    public void send(String s) {
        send(s, null);
    }

    /**
     * With a null listener the previous one stays in place. If no socket is open, the data is
     * dropped rather than queued, onNetError fires at once, and a reconnect starts.
     */
    public void send(final String data, OnOpListener onOpListener) {
        if (onOpListener != null)
            this.onOpListener = onOpListener;

        //判断状态异常直接返回异常
        if (webSocket != null && webSocket.isOpen()) {
            //正常发送并开启判断超时机制
            LogUtils.e(TAG, "send");
            // The timer starts before the write, so the 10 seconds count from the request.
            startTimeOutTimer();
            // Kept in a local so the thread writes to the socket that was checked open, even if
            // close nulls the field meanwhile.
            final WebSocket socket = webSocket;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    socket.sendText(data);
                }
            }.start();
        } else {
            if (this.onOpListener != null)
                this.onOpListener.onNetError();
            toConnect();
        }
    }


    public boolean isValid() {
        return webSocket != null && webSocket.isOpen();
    }

    /**
     * The first check runs 10 s after a disconnect and then every 20 s, e.g. at 10 s, 30 s, 50 s.
     * Each check with no open socket closes and reconnects; once a socket is open, the timer
     * cancels itself.
     */
    private void startReConnectTimer() {
        // Cancelling first keeps at most one reconnect timer, even when both onDisconnected and
        // onStateChanged start one.
        closeReConnectTimer();
        reConnectTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                //判断==正常---进行处理
                if (webSocket == null || !webSocket.isOpen()) {
                    close();
                    // Without a network the attempt is skipped and tried again on the next tick.
                    if (NetUtils.hasNet()) {
                        toConnect();
                    }
                } else {
                    closeReConnectTimer();
                }

            }
        };
        reConnectTimer.schedule(timerTask, 1000 * 10, 1000 * 20);
    }


    public void closeReConnectTimer() {
        if (reConnectTimer != null) {
            reConnectTimer.cancel();
            reConnectTimer = null;
        }
    }

    /**
     * 启动判断超时机制
     */
    private void startTimeOutTimer() {
        // Only one timeout is pending at a time, so a second send restarts the 10-second window.
        closeTimeOutTimer();
        isTimeOut = true;
        timeOutTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Posted to handler so onTimeOut runs on the handler's thread rather than the
                // Timer thread.
                handler.sendEmptyMessage(SEND_TIMEOUT);
            }
        };
        timeOutTimer.schedule(timerTask, 1000 * 10);
    }

    /**
     * 关闭判断超时机制
     */
    public void closeTimeOutTimer() {
        // Also removes a timeout message that is already queued but not yet handled, so it cannot
        // fire after the reply.
        handler.removeMessages(SEND_TIMEOUT);
        isTimeOut = false;
        if (timeOutTimer != null) {
            timeOutTimer.cancel();
            timeOutTimer = null;
        }
    }


    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first called
     * getInstance.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == SEND_TIMEOUT) {
                if (isTimeOut) {
                    if (onOpListener != null)
                        onOpListener.onTimeOut();
                }
                closeTimeOutTimer();
            }
            return true;
        }
    });

    /**
     * Started only after a res 1 login reply. The first beat goes 60 s later and then every 60 s,
     * each tagged with the current millis, and a beat is skipped while the socket is not open.
     */
    private void startHeart() {
        closeHeart();
        heartTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                HeartBean bean = new HeartBean();
                bean.setAct(WssConst.HEART);
                bean.setReq(String.valueOf(System.currentTimeMillis()));
                if (webSocket != null && webSocket.isOpen()) {
                    webSocket.sendText(bean.toString());
                }
            }
        };
        //延迟1分钟开始，1分钟发一次心跳
        heartTimer.schedule(timerTask, 1000 * 60, 1000 * 60);
    }

    public void closeHeart() {
        if (heartTimer != null) {
            heartTimer.cancel();
            heartTimer = null;
        }
    }

    /**
     * isMeClose is set only when a socket existed, so the disconnect callbacks of that socket
     * cancel reconnecting. This method does not stop the reconnect or timeout timers itself.
     */
    public void close() {
        closeHeart();
        if (webSocket != null) {
            isMeClose = true;
            webSocket.disconnect();
            webSocket = null;
        }
    }

    /**
     * The token comes from the stored user. The request goes through send, so it is subject to the
     * reply timeout and to onNetError of whatever listener is current.
     */
    public void login(OnLoginSuccessListener onLoginSuccessListener) {
        WebLoginRequestBean bean = new WebLoginRequestBean();
        bean.setAct(WssConst.LOGIN);
        bean.setReq(String.valueOf(System.currentTimeMillis()));
        WebLoginRequestBean.DataBean dataBean = new WebLoginRequestBean.DataBean();
        dataBean.setToken(SpUtils.getInstance().getUser().getToken());
        bean.setData(dataBean);
        this.onLoginSuccessListener = onLoginSuccessListener;
        this.send(bean.toString());
    }

    /**
     * Runs from ConnectTask. connect() blocks until the handshake succeeds or throws, and the
     * adapter's callbacks then drive login, routing and reconnects.
     */
    private WebSocket connect() throws Exception {
        return webSocketFactory.createSocket(WssConst.WSS).
                addListener(new WebSocketAdapter() {
                    // A text message arrived from the server.
                    public void onTextMessage(WebSocket websocket, String message) {
                        LogUtils.e(TAG, "onTextMessage" + message);
                        Gson gson = new Gson();
                        // The base bean is parsed first only to read act; the matching case parses
                        // the same text again into its full type.
                        WebBaseBean bean = gson.fromJson(message, WebBaseBean.class);
                        // Any parsed reply clears the pending timeout, including a pushed report
                        // that answers no request.
                        closeTimeOutTimer();
                        switch (bean.getAct()) {
                            case WssConst.REPORT:
                                ReportBean reportBean = gson.fromJson(message, ReportBean.class);
                                EventBus.getDefault().post(new OnGetReportEvent(reportBean));
                                break;
                            case WssConst.LOGIN:
                                WebLoginResultBean webLoginResultBean = gson.fromJson(message, WebLoginResultBean.class);
                                // Only res 1 counts; any other login result does nothing, and no
                                // heartbeat starts.
                                if (webLoginResultBean.getData().getRes() == 1) {
                                    EventBus.getDefault().post(new OnLoginEvent());
                                    if (onLoginSuccessListener != null) {
                                        onLoginSuccessListener.onLoginSuccess();
                                    }
                                    startHeart();
                                }
                                break;
                            // This case and the next three share a rule: res 1 passes the parsed
                            // bean to onTextChange, 101 calls onTokenOutDate, and anything else
                            // calls onResultError.
                            case WssConst.SUB:
                                SubResultBean subResultBean = gson.fromJson(message, SubResultBean.class);
                                if (subResultBean.getData().getRes() == 1) {
                                    if (onOpListener != null)
                                        onOpListener.onTextChange(webSocket, subResultBean);
                                } else {
                                    if (subResultBean.getData().getRes() == TOKEN_ERROR) {
                                        if (onOpListener != null)
                                            onOpListener.onTokenOutDate();
                                    } else {
                                        if (onOpListener != null)
                                            onOpListener.onResultError();
                                    }
                                }
                                break;
                            case WssConst.UNSUB:
                                UnSubResultBean unSubResultBean = gson.fromJson(message, UnSubResultBean.class);
                                if (unSubResultBean.getData().getRes() == 1) {
                                    if (onOpListener != null)
                                        onOpListener.onTextChange(webSocket, unSubResultBean);
                                } else {
                                    if (unSubResultBean.getData().getRes() == TOKEN_ERROR) {
                                        if (onOpListener != null)
                                            onOpListener.onTokenOutDate();
                                    } else {
                                        if (onOpListener != null)
                                            onOpListener.onResultError();
                                    }
                                }
                                break;
                            case WssConst.WriteTemperature:
                                WriteTemperatureResultBean writeTemperatureResultBean = gson.fromJson(message, WriteTemperatureResultBean.class);
                                if (writeTemperatureResultBean.getData().getRes() == 1) {
                                    if (onOpListener != null)
                                        onOpListener.onTextChange(webSocket, writeTemperatureResultBean);
                                } else {
                                    if (writeTemperatureResultBean.getData().getRes() == TOKEN_ERROR) {
                                        if (onOpListener != null)
                                            onOpListener.onTokenOutDate();
                                    } else {
                                        if (onOpListener != null)
                                            onOpListener.onResultError();
                                    }
                                }
                                break;
                            case WssConst.WriteCapacity:
                                WriteCapacityResultBean writeCapacityResultBean = gson.fromJson(message, WriteCapacityResultBean.class);
                                if (writeCapacityResultBean.getData().getRes() == 1) {
                                    if (onOpListener != null)
                                        onOpListener.onTextChange(webSocket, writeCapacityResultBean);
                                } else {
                                    if (writeCapacityResultBean.getData().getRes() == TOKEN_ERROR) {
                                        if (onOpListener != null)
                                            onOpListener.onTokenOutDate();
                                    } else {
                                        if (onOpListener != null)
                                            onOpListener.onResultError();
                                    }
                                }
                                break;
                            // Any act without a case, including a heartbeat reply if the server
                            // sends one, is reported as a result error.
                            default:
                                if (onOpListener != null)
                                    onOpListener.onResultError();
                                break;
                        }
                    }

                    // Disconnected~
                    public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
                        LogUtils.e(TAG, "On Disconnect called.");
                        // The heartbeat stops on every disconnect; it restarts only after the next
                        // successful login.
                        closeHeart();//关闭心跳包
                        if (!isMeClose) {
                            LogUtils.e(TAG, "onDisconnected--startReConnectTimer");
                            startReConnectTimer();
                        } else {
                            LogUtils.e(TAG, "onDisconnected--closeReConnectTimer");
                            closeReConnectTimer();
                        }
                    }

                    // Got a close frame~
                    public void onCloseFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
                        LogUtils.e(TAG, "Received close frame.");
                        LogUtils.e(TAG, frame.getPayloadText());
                    }

                    // Handle error~
                    public void onError(WebSocket websocket, WebSocketException cause) throws Exception {
                        LogUtils.e(TAG, "An exception happened during the websocket operation");
                        LogUtils.e(TAG, String.format("On Frame error %s", cause.getCause()));
                    }


                    @Override
                    public void onStateChanged(WebSocket websocket, WebSocketState newState) throws Exception {
                        LogUtils.e(TAG, String.format("New state %s", newState.toString()));
                        // The same handling as onDisconnected; if both fire, startReConnectTimer
                        // replaces the first timer, so only one runs.
                        if (newState == WebSocketState.CLOSED) {
                            closeHeart();//关闭心跳包
                            if (!isMeClose) {
                                LogUtils.e(TAG, "onStateChanged--!startReConnectTimer");
                                startReConnectTimer();
                            } else {
                                LogUtils.e(TAG, "onStateChanged--!closeReConnectTimer");
                                closeReConnectTimer();
                            }
                        }
                    }

                    @Override
                    public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
                        LogUtils.e(TAG, String.format("On Frame error %s", cause.getCause()));
                    }

                    @Override
                    public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
                        super.onConnected(websocket, headers);
                        LogUtils.e(TAG, "onConnected");
                        //连接成功后立即发送login请求
                        WssSingle.this.webSocket = websocket;
                        // Passing null clears any login listener a caller installed earlier.
                        login(null);
                    }
                }).addExtension("permessage-deflate").connect();
    }

    /**
     * Installs do-nothing callbacks, replacing any caller's listener, so the subscribe result and
     * any error are silently consumed.
     */
    public void sub(String gid) {
        SubRequestBean subRequestBean = new SubRequestBean();
        subRequestBean.setAct(WssConst.SUB);
        subRequestBean.setReq(String.valueOf(System.currentTimeMillis()));
        subRequestBean.setGid(gid);
        getInstance().addListener(new OnOpListener() {
            @Override
            public void onNetError() {

            }

            @Override
            public void onTextChange(WebSocket websocket, WebBaseBean bean) {

            }

            @Override
            public void onTokenOutDate() {
            }

            @Override
            public void onResultError() {

            }


            @Override
            public void onTimeOut() {

            }
        }).send(subRequestBean.toString());
    }
    /**
     * Carries only act and req, no group id, and also swaps in do-nothing callbacks before
     * sending.
     */
    public void unSub() {
        WebBaseBean unsubRequestBean = new WebBaseBean();
        unsubRequestBean.setAct(WssConst.UNSUB);
        unsubRequestBean.setReq(String.valueOf(System.currentTimeMillis()));
        getInstance().addListener(new OnOpListener() {
            @Override
            public void onNetError() {

            }

            @Override
            public void onTokenOutDate() {

            }

            @Override
            public void onResultError() {

            }


            @Override
            public void onTextChange(WebSocket websocket, WebBaseBean bean) {

            }

            @Override
            public void onTimeOut() {

            }

        }).send(unsubRequestBean.toString());
    }

    /**
     * 操作结果回调
     */
    public interface OnOpListener {

        void onTextChange(WebSocket websocket, WebBaseBean bean);

        void onTimeOut();

        void onNetError();

        void onTokenOutDate();

        void onResultError();

    }
    /**
     * Called after a res 1 login reply, before the heartbeat starts.
     */
    public interface OnLoginSuccessListener {
        void onLoginSuccess();
    }

    /**
     * Inner class, so it closes and replaces the singleton's socket.
     */
    class ConnectTask extends AsyncTask<String, Void, Void> {

        public ConnectTask() {

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Drops any old socket first; this also sets isMeClose, which the next line
                // undoes.
                close();
                // close() marks a closing of our own; the new socket is to be reconnected if dropped.
                isMeClose = false;
                // A failed connect only prints the exception and leaves webSocket null, so isValid
                // stays false until start or send tries again.
                WssSingle.this.webSocket = connect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
