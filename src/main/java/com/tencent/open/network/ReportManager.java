/*
 * Collects two streams of telemetry, builds batched HTTP requests from them, and retries or
 * persists them to disk when sending fails. saveAndSendReport adds device and app details to an
 * event bundle and queues it in pendingReports. reportStat turns one network-call measurement into
 * a bundle queued in cachedReports. Each queue is sent once it reaches a configured count, when an
 * immediate flag is set, or when a delayed message on the private handler thread fires;
 * sendPendingReports and flushCachedReports merge in reports left on disk, post them, then either
 * delete the disk copy or save the queue, and clear it. Sending events records its own outcome
 * through reportStat, so each event upload also feeds the statistics queue.
 */
package com.tencent.open.network;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.open.b.SerializableBundle;
import com.tencent.open.b.a;
import com.tencent.open.log.LogManager;
import com.tencent.open.utils.AppEnvironment;
import com.tencent.open.utils.BundleBuilder;
import com.tencent.open.utils.ConfigProvider;
import com.tencent.open.utils.ExecutorUtils;
import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上报工具类
 *
 */
public class ReportManager {
    /**
     * Lazily created by getInstance; every caller shares its queues, handler and executors.
     */
    protected static ReportManager sInstance;

    /**
     * Runs on handlerThread's looper: message 1000 triggers a statistics flush and 1001 an event
     * send. It stays null if the thread is not alive with a looper when the constructor runs.
     */
    protected Handler handler;
    /**
     * Background thread that only hosts the delayed flush and send messages; the network work
     * itself goes to the executors.
     */
    protected HandlerThread handlerThread = null;
    //随机数控制采样率
    protected Random random = new Random();
    /**
     * Event bundles, stored as SerializableBundle, waiting to be sent. They are filled on
     * ioExecutor and emptied by sendPendingReports. The synchronized wrapper guards single calls
     * such as add, size and clear.
     */
    protected List<Serializable> pendingReports = Collections.synchronizedList(new ArrayList<Serializable>());
    /**
     * Network statistics bundles waiting to be sent. They are filled by reportStat's task and
     * emptied by flushCachedReports, which may also append reports read back from disk.
     */
    protected List<Serializable> cachedReports = Collections.synchronizedList(new ArrayList<Serializable>());
    /**
     * Runs reportStat tasks and flushCachedReports uploads.
     */
    protected Executor reportExecutor;
    /**
     * Runs event assembly and sendPendingReports uploads.
     */
    protected Executor ioExecutor;


    /**
     * Private, so instances come only from getInstance. Builds the executors, starts the handler
     * thread and attaches the handler to its looper.
     */
    private ReportManager() {
        ioExecutor = ExecutorUtils.getExecutor();
        reportExecutor = ExecutorUtils.getExecutor();

        //用于构造网络请求Handler
        if (handlerThread == null) {
            // The thread name comes from decodeString; background priority runs it below the
            // default thread priority.
            handlerThread = new HandlerThread(decodeString("").intern(), Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
        }
        // HandlerThread.getLooper waits until a started thread has prepared its looper, so after
        // start() this test normally passes; only then is the handler created.
        if (handlerThread.isAlive() && null != handlerThread.getLooper()) {
            handler = new Handler(handlerThread.getLooper()) {

                //还原混淆后的字符串
                private static String decodeHandlerString(String s) {
                    StringBuilder sb = new StringBuilder();
                    char[] chars = s.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        switch (i % 4) {
                            case 0:
                                sb.append((char) (chars[i] ^ 0x25581));
                                break;
                            case 1:
                                sb.append((char) (chars[i] ^ 0x569feb66));
                                break;
                            case 2:
                                sb.append((char) (chars[i] ^ 0x45500b3b));
                                break;
                            default:
                                sb.append((char) ~chars[i]);
                                break;
                        }
                    }
                    return sb.toString();
                }

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1000:
                            flushCachedReports();
                            break;
                        case 1001:
                            sendPendingReports();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * 获取ReportManager单例
     */
    public static synchronized ReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    //还原混淆后的字符串
    private static String decodeString(String s) {
        StringBuilder sb = new StringBuilder();
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 4) {
                case 0:
                    sb.append((char) (chars[i] ^ 0x35ec1));
                    break;
                case 1:
                    sb.append((char) (chars[i] ^ 0x58299107));
                    break;
                case 2:
                    sb.append((char) (chars[i] ^ 0x4f03a5dd));
                    break;
                default:
                    // The fourth char of each group is inverted rather than XORed.
                    sb.append((char) ~chars[i]);
                    break;
            }
        }
        return sb.toString();
    }


    /**
     * 获取上报阀值
     *
     * @param retCode 返回码，为0时读取第一档配置，否则读取第二档配置
     */
    protected int getReportLimit(int retCode) {
        int limit;
        if (retCode == 0) {
            limit = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeString("").intern());
            // Zero is treated as unset, so a configured 0 is replaced by the default instead of
            // disabling sampling.
            if (limit == 0) {
                limit = 10;
            }
        } else {//sample
            limit = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeString("").intern());
            if (limit == 0) {
                limit = 100;
            }
        }
        return limit;
    }

    /**
     * 上报事件
     *
     * @param params           需要上报的内容
     * @param immediateReport  立即上报
     */
    public void saveAndSendReport(final Bundle params, String tag, final boolean immediateReport) {
        if (null == params) {
            return;
        }

        // Logs the raw params before sampling, so dropped events still appear in verbose logs.
        LogManager.logVerbose(decodeString("").intern(), decodeString("").intern() + params.toString());
        // immediateReport bypasses sampling; otherwise shouldSample decides from the tag.
        if (!shouldSample(decodeString("").intern(), tag) &&
                immediateReport == false) {
            return;
        }

        // Assembly runs off the caller's thread because it queries device, network and app
        // information.
        ioExecutor.execute(new Runnable() {

            //还原混淆后的字符串
            private static String decodeEventString(String s) {
                StringBuilder sb = new StringBuilder();
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    switch (i % 4) {
                        case 0:
                            sb.append((char) (chars[i] ^ 0x366a8));
                            break;
                        case 1:
                            sb.append((char) (chars[i] ^ 0x582a7a06));
                            break;
                        case 2:
                            sb.append((char) (chars[i] ^ 0x4f57d58d));
                            break;
                        default:
                            sb.append((char) ~chars[i]);
                            break;
                    }
                }
                return sb.toString();
            }

            @Override
            public void run() {
                try {
                    // Base fields come first: device identifiers, OS and app versions, two values
                    // from a, language, screen size, model, time zone, and ids taken from app
                    // metadata. Some entries are fixed values from the decoder rather than runtime
                    // data.
                    Bundle finalParams = new Bundle();
                    finalParams.putString(decodeEventString("").intern(), decodeEventString("").intern());
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getDeviceId2(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getSimSerialNumber2(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getAndroidId(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getMacAddress());
                    finalParams.putString(decodeEventString("").intern(), decodeEventString("").intern());
                    finalParams.putString(decodeEventString("").intern(), Build.VERSION.RELEASE);
                    finalParams.putString(decodeEventString("").intern(), BundleBuilder.getAppVersion(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), a.a(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getLanguage2());
                    finalParams.putString(decodeEventString("").intern(), DeviceInfo.getScreenSize(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), a.b(AppEnvironment.getContext()));
                    finalParams.putString(decodeEventString("").intern(), Build.MODEL);
                    finalParams.putString(decodeEventString("").intern(), TimeZone.getDefault().getID());
                    finalParams.putString(decodeEventString("").intern(), decodeEventString("").intern());

                    // The app id is read from manifest metadata into a local and stored under its
                    // own key.
                    String appId = BundleBuilder.getMetaDataValue(AppEnvironment.getContext(), decodeEventString("").intern());
                    finalParams.putString(decodeEventString("").intern(), appId);

                    finalParams.putString(decodeEventString("").intern(), BundleBuilder.getMetaDataValue(AppEnvironment.getContext(), decodeEventString("").intern()));
                    // The next entries come from AppEnvironment's app id: app info, the id itself,
                    // and a metadata value looked up under that id.
                    finalParams.putString(decodeEventString("").intern(), BundleBuilder.getAppInfo(AppEnvironment.getContext(), AppEnvironment.getAppId()));
                    finalParams.putString(decodeEventString("").intern(), AppEnvironment.getAppId());
                    finalParams.putString(decodeEventString("").intern(), BundleBuilder.getMetaDataValue(AppEnvironment.getContext(), AppEnvironment.getAppId()));

                    // putAll runs last, so any key the caller supplied replaces the base value of
                    // the same name.
                    if (null != params) {
                        finalParams.putAll(params);
                    }

                    // Wrapping lets the bundle sit in the list and later be handed to
                    // ReportCache.saveReports.
                    Serializable value = new SerializableBundle(finalParams);
                    pendingReports.add(value);
                    int curCount = pendingReports.size();
                    // Delay before a scheduled send, in milliseconds as passed to
                    // sendMessageDelayed; 0 from config means 10000, which is 10 seconds.
                    int reportInterval = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeEventString("").intern());
                    if (reportInterval == 0) {
                        reportInterval = 10000;
                    }
                    // Below the threshold, one delayed 1001 message is scheduled if none is
                    // queued, so a burst of events shares a single send. At or above it, or when
                    // immediate, the queue is sent now and the pending delayed message is dropped
                    // because the queue is being emptied anyway. With a limit of 5, the first four
                    // events only schedule a send and the fifth triggers it.
                    if (!canReport(decodeEventString("").intern(), curCount) && immediateReport == false) {
                        if (!handler.hasMessages(1001)) {
                            Message msg = Message.obtain();
                            msg.what = 1001;
                            handler.sendMessageDelayed(msg, reportInterval);
                        }
                    } else {
                        sendPendingReports();
                        handler.removeMessages(1001);
                    }
                } catch (Exception ex) {
                    // Any failure while assembling is logged and the event is lost; the exception
                    // never reaches the caller because this runs on the executor.
                    LogManager.logErrorWithThrowable(decodeEventString("").intern(), decodeEventString("").intern(), ex);
                }
            }
        });
    }

    /**
     * 上报网络交互统计
     *
     * @param startTime   开始时间（elapsedRealtime）
     */
    public void reportStat(String protocol, long startTime, long connectTime, long finishTime, int retCode) {
        // Shorthand with an empty appid and no forced send.
        reportStat(protocol, startTime, connectTime, finishTime, retCode, "", false);
    }

    /**
     * 上报网络交互统计
     *
     * @param startTime   开始时间（elapsedRealtime）
     * @param  immediateReport 立即上报
     */
    public void reportStat(final String protocol, final long startTime, final long connectTime,
                           final long finishTime, final int retCode, final String appid, final boolean immediateReport) {

        // Logged before sampling, so every call appears in verbose logs even when it is dropped.
        LogManager.logVerbose(decodeString("").intern(), decodeString("").intern() + protocol
                + decodeString("").intern() + startTime
                + decodeString("").intern() + connectTime
                + decodeString("").intern() + finishTime
                + decodeString("").intern() + retCode
                + decodeString("").intern() + appid);

        // The return code as text is the sampling key. On reportExecutor, the timing values become
        // a statistics bundle appended to cachedReports, which is flushed at once or through
        // message 1000 by the same rules as saveAndSendReport.
        String statKey = retCode + "";
        if (!shouldSample(decodeString("").intern(), statKey) && immediateReport == false) {
            return;
        }

        reportExecutor.execute(new Runnable() {

            //还原混淆后的字符串
            private static String decodeStatString(String s) {
                StringBuilder sb = new StringBuilder();
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    switch (i % 4) {
                        case 0:
                            sb.append((char) (chars[i] ^ 0x46af3));
                            break;
                        case 1:
                            sb.append((char) (chars[i] ^ 0x588229a3));
                            break;
                        case 2:
                            sb.append((char) (chars[i] ^ 0xbc18bd59));
                            break;
                        default:
                            sb.append((char) ~chars[i]);
                            break;
                    }
                }
                return sb.toString();
            }

            @Override
            public void run() {
                try {
                    // Duration from startTime to the moment this task runs, both taken from
                    // elapsedRealtime, so it includes any time spent waiting in the executor
                    // queue.
                    long dur = SystemClock.elapsedRealtime() - startTime;

                    Bundle params = new Bundle();
                    String networkType = a.a(AppEnvironment.getContext());
                    params.putString(decodeStatString("").intern(), networkType);
                    params.putString(decodeStatString("").intern(), decodeStatString("").intern());
                    params.putString(decodeStatString("").intern(), protocol);
                    params.putString(decodeStatString("").intern(), appid);

                    // Builds one query-style string joining the network value, a 1/0 flag for
                    // whether the external storage state equals a fixed value, and a value from
                    // a.e, separated by '&'.
                    StringBuilder sb = new StringBuilder();
                    sb.append(decodeStatString("").intern()).append(networkType).append('&');
                    sb.append(decodeStatString("").intern()).append(Environment.getExternalStorageState().equals(decodeStatString("").intern()) ? 1 : 0).append('&');
                    sb.append(decodeStatString("").intern()).append(a.e(AppEnvironment.getContext()));
                    String sysEventValue = sb.toString();
                    params.putString(decodeStatString("").intern(), sysEventValue);

                    // Turns the sampling percentage into a weight: a limit of 10 gives 10, 100
                    // gives 1, and 1 gives 100. Integer division yields 0 for limits above 100 and
                    // a negative value for negative limits, so the result is clamped to the range
                    // 1 to 100.
                    int level = 100 / getReportLimit(retCode);
                    if (level <= 0) {
                        level = 1;
                    } else if (level > 100) {
                        level = 100;
                    }
                    params.putString(decodeStatString("").intern(), level + "");

                    // connectTime and finishTime are stored as given; sendPendingReports passes
                    // byte counts in these positions.
                    params.putString(decodeStatString("").intern(), connectTime + "");
                    params.putString(decodeStatString("").intern(), retCode + "");
                    params.putString(decodeStatString("").intern(), finishTime + "");
                    //距开始时间的耗时
                    params.putString(decodeStatString("").intern(), dur + "");
                    params.putString(decodeStatString("").intern(), decodeStatString("").intern());

                    // Uses the same queue-or-flush logic as events, but with cachedReports,
                    // message 1000 and flushCachedReports.
                    SerializableBundle value = new SerializableBundle(params);
                    cachedReports.add(value);
                    int curCount = cachedReports.size();
                    int reportInterval = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeStatString("").intern());
                    if (reportInterval == 0) {
                        reportInterval = 10000;
                    }
                    if (!canReport(decodeStatString("").intern(), curCount) && immediateReport == false) {
                        if (!handler.hasMessages(1000)) {
                            Message msg = Message.obtain();
                            msg.what = 1000;
                            handler.sendMessageDelayed(msg, reportInterval);
                        }
                    } else {
                        // Flushing hands the upload to reportExecutor, so this task returns before
                        // the request is made.
                        flushCachedReports();
                        handler.removeMessages(1000);
                    }

                } catch (Exception ex) {
                    // A failure here drops only this one statistic.
                    LogManager.logErrorWithThrowable(decodeStatString("").intern(), decodeStatString("").intern(), ex);
                }

            }
        });
    }


    /**
     * 向指定地址，发送一条HTTP请求
     *
     * @param url    地址
     * @param method 请求方式
     * @param params 参数
     * @param needUrlEncode 是否需要url编码
     */
    public void sendHttpRequest(final String url, final String method, final Bundle params, final boolean needUrlEncode) {
        // Fires one request on a shared executor without touching either queue. HttpUtils
        // URL-encodes the params, which may be encoded once more. The GET branch appends them to
        // the url, and the POST branch sends them as a UTF-8 body; any other method is logged and
        // skipped.
        ExecutorUtils.execute(new Runnable() {

            //还原混淆后的字符串
            private static String decodeRequestString(String s) {
                StringBuilder sb = new StringBuilder();
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    switch (i % 4) {
                        case 0:
                            sb.append((char) (chars[i] ^ 0x4d27d));
                            break;
                        case 1:
                            sb.append((char) (chars[i] ^ 0x59d2eddf));
                            break;
                        case 2:
                            sb.append((char) (chars[i] ^ 0x7b82ec0d));
                            break;
                        default:
                            sb.append((char) ~chars[i]);
                            break;
                    }
                }
                return sb.toString();
            }

            @Override
            public void run() {
                try {
                    if (null != params) {
                        boolean success = false;
                        int failCount = 0;
                        // The attempt count comes from ConfigReader; 0 means 3 attempts.
                        int maxRetryCount = ConfigReader.getConfigValue();
                        if (maxRetryCount == 0) maxRetryCount = 3;
                        LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern() + maxRetryCount);
                        HttpClient client = HttpUtils.getHttpClient(AppEnvironment.getContext(), null, url);
                        String encodedParams = HttpUtils.encodeUrl(params);
                        if (needUrlEncode) {
                            // Encodes the already encoded string a second time, so for example '&'
                            // and '=' become %26 and %3D.
                            encodedParams = URLEncoder.encode(encodedParams);
                        }
                        HttpUriRequest request;
                        // The method is compared case-insensitively by upper-casing it. A null
                        // method throws, and the outer catch logs it and returns.
                        if (method.toUpperCase().equals(decodeRequestString("").intern())) {
                            StringBuffer sb = new StringBuffer(url);
                            sb.append(encodedParams);
                            request = new HttpGet(sb.toString());
                        } else if (method.toUpperCase().equals(decodeRequestString("").intern())) {
                            HttpPost post = new HttpPost(url);
                            byte[] postData = BundleBuilder.toUtf8Bytes(encodedParams);
                            ByteArrayEntity entity = new ByteArrayEntity(postData);
                            post.setEntity(entity);
                            request = post;
                        } else {
                            LogManager.logError(decodeRequestString("").intern(), decodeRequestString("").intern());
                            return;
                        }
                        request.addHeader(decodeRequestString("").intern(), decodeRequestString("").intern());
                        request.addHeader(decodeRequestString("").intern(), decodeRequestString("").intern());

                        // The do-while makes at least one attempt even if maxRetryCount is 1 or
                        // less. Only connect and socket timeouts loop again; any HTTP response,
                        // 200 or not, ends the loop, as does any other exception. With 3 attempts,
                        // two timeouts followed by a 200 give failCount 3 and success true.
                        do {
                            failCount++;
                            try {
                                HttpResponse response = client.execute(request);
                                int responseCode = response.getStatusLine().getStatusCode();
                                LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern() + responseCode);
                                // A non-200 reply counts as a failure but is not retried.
                                if (responseCode != HttpStatus.SC_OK) {
                                    LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                                } else {
                                    success = true;
                                    LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                                }
                                break;
                            } catch (ConnectTimeoutException e) {
                                LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                            } catch (SocketTimeoutException e) {
                                LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                            } catch (Exception e) {
                                LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                                break;
                            }

                        } while (failCount < maxRetryCount);
                        // The outcome is only logged; nothing is retried later or cached.
                        if (success) {
                            LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                        } else {
                            LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                        }
                    } else {
                        LogManager.logError(decodeRequestString("").intern(), decodeRequestString("").intern());
                    }
                } catch (Exception e) {
                    LogManager.logDebug(decodeRequestString("").intern(), decodeRequestString("").intern());
                }
            }

        });

    }

    /**
     * 检查上报条数是否超过阀值
     *
     * @param category 请求类型
     *
     */
    protected boolean canReport(String category, int curCount) {
        // Returns true when the queue size has reached the limit for the category. Each of the two
        // known categories has its own config key with a default of 5. For any other category the
        // limit stays 0, so any count, including the first item, returns true.
        int reportLimit = 0;
        if (category.equals(decodeString("").intern())) {
            reportLimit = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeString("").intern());
            if (reportLimit == 0) reportLimit = 5;
        } else if (category.equals(decodeString("").intern())) {
            reportLimit = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeString("").intern());
            if (reportLimit == 0) reportLimit = 5;
        }
        LogManager.logDebug(decodeString("").intern(), decodeString("").intern() + category
                + decodeString("").intern() + curCount
                + decodeString("").intern() + reportLimit);
        // With a limit of 5, counts 1 to 4 return false and count 5 returns true.
        if (curCount >= reportLimit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 上报采样
     *
     * @param name  用来区分采样的类型
     * @param value 参考值，与不同上报策略配置相关
     *
     */
    protected boolean shouldSample(String name, String value) {
        // Returns true when this report should be kept, and an empty name returns false. One known
        // name parses value as a return code and uses getReportLimit as the percentage. The other
        // looks up a percentage for value in ConfigReader. Any other name returns false.
        LogManager.logDebug(decodeString("").intern(), decodeString("").intern() + name
                + decodeString("").intern() + value);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        int sampleRate = 100;

        boolean result = false;
        if (name.equals(decodeString("").intern())) {
            int retCode = 0;
            try {
                // A non-numeric value rejects the report rather than treating it as code 0.
                retCode = Integer.parseInt(value);
            } catch (Exception e) {
                return result;
            }
            sampleRate = getReportLimit(retCode);
            // nextInt(100) yields 0 to 99, so a rate of 10 keeps about one call in ten, a rate of
            // 100 or more keeps all calls, and 0 or less keeps none.
            if (random.nextInt(100) < sampleRate) {
                result = true;
            } else {
                result = false;
            }
        } else if (name.equals(decodeString("").intern())) {
            sampleRate = ConfigReader.getConfigValue(value);
            if (random.nextInt(100) < sampleRate) {
                result = true;
            } else {
                result = false;
            }
        }
        LogManager.logDebug(decodeString("").intern(), decodeString("").intern() + result
                + decodeString("").intern() + sampleRate);
        return result;
    }

    /**
     * Uploads cachedReports plus statistics stored on disk in one POST on reportExecutor. A 200
     * deletes the disk copy; otherwise the whole merged list is saved back to disk. The memory
     * list is cleared in both cases, so unsent items move to disk instead of being resent from
     * memory.
     */
    protected void flushCachedReports() {
        reportExecutor.execute(new Runnable() {

            //还原混淆后的字符串
            private static String decodeCacheString(String s) {
                StringBuilder sb = new StringBuilder();
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    switch (i % 4) {
                        case 0:
                            sb.append((char) (chars[i] ^ 0x3b101));
                            break;
                        case 1:
                            sb.append((char) (chars[i] ^ 0x584637a9));
                            break;
                        case 2:
                            sb.append((char) (chars[i] ^ 0xe8e2f89c));
                            break;
                        default:
                            sb.append((char) ~chars[i]);
                            break;
                    }
                }
                return sb.toString();
            }

            @Override
            public void run() {
                try {
                    //请求实体构建
                    Bundle params = buildCachedReportBundle();
                    // With nothing to send, this returns without touching the disk cache.
                    if (params == null) {
                        return;
                    }

                    boolean success = false;
                    int failCount = 0;

                    // Config key for the number of attempts; 0 means 3.
                    int maxRetryCount = ConfigProvider.getInstance(AppEnvironment.getContext(), null).getInt(decodeCacheString("").intern());
                    if (maxRetryCount == 0) maxRetryCount = 3;
                    LogManager.logDebug(decodeCacheString("").intern(), decodeCacheString("").intern() + maxRetryCount);
                    // Same retry rule as sendHttpRequest: only connect and socket timeouts try
                    // again, and any response or other error stops the loop.
                    do {
                        failCount++;
                        try {
                            //网络请求
                            HttpClient client = HttpUtils.getHttpClient(AppEnvironment.getContext(), null, decodeCacheString("").intern());
                            HttpPost post = new HttpPost(decodeCacheString("").intern());
                            post.addHeader(decodeCacheString("").intern(), decodeCacheString("").intern());
                            post.setHeader(decodeCacheString("").intern(), decodeCacheString("").intern());
                            String encodedParams = HttpUtils.encodeUrl(params);
                            byte[] postData = BundleBuilder.toUtf8Bytes(encodedParams);
                            ByteArrayEntity entity = new ByteArrayEntity(postData);
                            post.setEntity(entity);

                            HttpResponse response = client.execute(post);
                            int ret = response.getStatusLine().getStatusCode();

                            LogManager.logDebug(decodeCacheString("").intern(), decodeCacheString("").intern() + ret);
                            // Only HTTP 200 counts as delivered; other codes end the loop
                            // unsuccessfully, and the data is saved below.
                            if (ret == HttpStatus.SC_OK) {
                                //上报成功后，删除缓存文件
                                ReportCache.getInstance().deleteReports(decodeCacheString("").intern());
                                success = true;
                            }
                            break;
                        } catch (ConnectTimeoutException e) {
                            LogManager.logErrorWithThrowable(decodeCacheString("").intern(), decodeCacheString("").intern(), e);
                        } catch (SocketTimeoutException e) {
                            LogManager.logErrorWithThrowable(decodeCacheString("").intern(), decodeCacheString("").intern(), e);
                        } catch (Exception e) {
                            LogManager.logErrorWithThrowable(decodeCacheString("").intern(), decodeCacheString("").intern(), e);
                            break;
                        }
                    } while (failCount < maxRetryCount);

                    //上报失败，缓存到本地
                    if (!success) {
                        // cachedReports includes the entries buildCachedReportBundle read from
                        // disk, so those are written back together with the new ones.
                        ReportCache.getInstance().saveReports(decodeCacheString("").intern(), cachedReports);
                    }

                    //清理内存缓存
                    cachedReports.clear();

                } catch (Exception e) {
                    LogManager.logErrorWithThrowable(decodeCacheString("").intern(), decodeCacheString("").intern(), e);
                }
            }
        });
    }


    /**
     * 将内存和本地缓存的统计数据合并成请求参数
     */
    protected Bundle buildCachedReportBundle() {
        // Returns null when memory holds no statistics, so records stored on disk wait until a new
        // one arrives. Disk records are appended to cachedReports itself. Every record is then
        // flattened into one Bundle whose keys are the record's index followed by a field key.
        if (cachedReports.size() == 0) {
            return null;
        }
        // The list holds only SerializableBundle objects; a null first entry aborts the build.
        SerializableBundle params = (SerializableBundle) cachedReports.get(0);
        if (null == params) {
            LogManager.logDebug(decodeString("").intern(), decodeString("").intern());
            return null;
        }

        // Read before the disk records are merged, so the appid always comes from an in-memory
        // record.
        String appid = params.params.get(decodeString("").intern());
        //读取本地网络统计数据
        List<Serializable> diskCaches = ReportCache.getInstance().getReports(decodeString("").intern());
        if (diskCaches != null) {
            // Appends to the shared list; flushCachedReports relies on this when it later saves or
            // clears that list.
            cachedReports.addAll(diskCaches);
        }
        LogManager.logDebug(decodeString("").intern(), decodeString("").intern() + cachedReports.size());
        if (cachedReports.size() == 0) {
            return null;
        }

        Bundle paramsNew = new Bundle();
        try {
            paramsNew.putString(decodeString("").intern(), appid);
            paramsNew.putString(decodeString("").intern(), decodeString("").intern());
            paramsNew.putString(decodeString("").intern(), Build.DEVICE);
            paramsNew.putString(decodeString("").intern(), decodeString("").intern());
            paramsNew.putString(decodeString("").intern(), decodeString("").intern());
            // Index prefixes keep the fields of different records apart in the flat Bundle: record
            // 0 writes keys starting with 0, record 1 with 1, and so on.
            for (int i = 0; i < cachedReports.size(); i++) {
                params = (SerializableBundle) cachedReports.get(i);
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                paramsNew.putString(i + decodeString("").intern(), params.params.get(decodeString("").intern()));
                // Combines DeviceInfo's device info with one field of the record.
                String monitorDataInfo = DeviceInfo.getDeviceInfo(AppEnvironment.getContext()) + decodeString("").intern() + params.params.get(decodeString("").intern());
                paramsNew.putString(i + decodeString("").intern(), monitorDataInfo);
            }

        } catch (Exception e) {
            // A failed cast or lookup for any record drops the whole batch and returns null,
            // leaving the lists as they are for the caller.
            LogManager.logErrorWithThrowable(decodeString("").intern(), decodeString("").intern(), e);
            return null;
        }
        LogManager.logVerbose(decodeString("").intern(), decodeString("").intern() + paramsNew.toString());

        return paramsNew;
    }


    /**
     * 将待上报事件合并成JSON请求参数
     */
    protected Bundle buildPendingReportBundle() {
        // Unlike the statistics path, this reads disk first, so events stored earlier are sent
        // even when none are in memory. Each record becomes a JSON object of its string fields.
        // All objects go into one array under a single key, and the serialized object is returned
        // as the Bundle's only value.
        List<Serializable> diskCaches = ReportCache.getInstance().getReports(decodeString("").intern());
        if (diskCaches != null) {
            pendingReports.addAll(diskCaches);
        }
        LogManager.logDebug(decodeString("").intern(), decodeString("").intern() + pendingReports.size());
        if (pendingReports.size() == 0) {
            return null;
        }

        JSONArray dataArray = new JSONArray();

        for (Serializable obj : pendingReports) {
            JSONObject data = new JSONObject();
            SerializableBundle values = (SerializableBundle) obj;
            for (String key : values.params.keySet()) {
                try {
                    String value = values.params.get(key);
                    // Null values become empty strings, so every key of the record appears in the
                    // JSON.
                    if (null == value) {
                        value = "";
                    }
                    data.put(key, value);
                } catch (JSONException e) {
                    LogManager.logErrorWithThrowable(decodeString("").intern(), decodeString("").intern(), e);
                }
            }
            dataArray.put(data);
        }

        LogManager.logVerbose(decodeString("").intern(), decodeString("").intern() + dataArray.toString());

        Bundle params = new Bundle();
        JSONObject request = new JSONObject();
        try {
            request.put(decodeString("").intern(), dataArray);
        } catch (JSONException e) {
            LogManager.logErrorWithThrowable(decodeString("").intern(), decodeString("").intern(), e);
            return null;
        }
        // The whole batch travels as one string parameter.
        params.putString(decodeString("").intern(), request.toString());

        return params;
    }

    /**
     * 完成请求实体创建以及上报工作
     */
    protected void sendPendingReports() {
        // On ioExecutor, builds the JSON batch, posts it with retries, and reports the attempt
        // through reportStat. It then deletes or saves the disk copy and clears the memory queue.
        ioExecutor.execute(new Runnable() {

            //还原混淆后的字符串
            private static String decodePendingString(String s) {
                StringBuilder sb = new StringBuilder();
                char[] chars = s.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    switch (i % 4) {
                        case 0:
                            sb.append((char) (chars[i] ^ 0x17ed2));
                            break;
                        case 1:
                            sb.append((char) (chars[i] ^ 0x33d6ab3));
                            break;
                        case 2:
                            sb.append((char) (chars[i] ^ 0x9a6db625));
                            break;
                        default:
                            sb.append((char) ~chars[i]);
                            break;
                    }
                }
                return sb.toString();
            }

            @Override
            public void run() {
                try {
                    //请求实体构建
                    Bundle params = buildPendingReportBundle();
                    if (params == null) {
                        return;
                    }

                    LogManager.logVerbose(decodePendingString("").intern(), decodePendingString("").intern() + params.toString());
                    // There is no default here: a config of 0 still gives one attempt because of
                    // the do-while.
                    int maxRetryCount = ConfigReader.getConfigValue();
                    int failCount = 0;
                    boolean success = false;

                    //用于上报统计
                    long netStart = SystemClock.elapsedRealtime();
                    // reqSize and rspSize reach reportStat in its connectTime and finishTime
                    // positions, with a null appid and no forced send, so every upload also
                    // produces one sampled statistic.
                    long reqSize = 0;
                    long rspSize = 0;
                    // statusCode is only written in the catch blocks, so after a success it is 0
                    // or the code from an earlier failed attempt.
                    int statusCode = 0;

                    do {
                        failCount++;

                        try {
                            //网络请求
                            BundleBuilder.HttpResult result = HttpUtils.openUrl2(AppEnvironment.getContext(), decodePendingString("").intern(), decodePendingString("").intern(), params);
                            JSONObject rsp = BundleBuilder.toJsonObject(result.body);
                            int ret = -4;
                            try {
                                // A missing field leaves ret at -4.
                                ret = rsp.getInt(decodePendingString("").intern());
                            } catch (JSONException e) {
                                //没有该字段时保留默认值
                            }
                            // Any non-empty body counts as success even when ret is not 0. Setting
                            // failCount to the limit ends the loop.
                            if (ret == 0 || !TextUtils.isEmpty(result.body)) {
                                success = true;
                                failCount = maxRetryCount;
                            }
                            reqSize = result.requestSize;
                            rspSize = result.responseSize;
                        } catch (ConnectTimeoutException e) {
                            // A connect timeout records -7 and retries.
                            netStart = SystemClock.elapsedRealtime();
                            reqSize = 0;
                            rspSize = 0;
                            statusCode = -7;
                        } catch (SocketTimeoutException e) {
                            // A socket timeout records -8 and retries.
                            netStart = SystemClock.elapsedRealtime();
                            reqSize = 0;
                            rspSize = 0;
                            statusCode = -8;
                        } catch (JSONException e) {
                            // A JSONException, such as one thrown while parsing the body, records
                            // -4 and retries.
                            reqSize = 0;
                            rspSize = 0;
                            statusCode = -4;
                        } catch (HttpUtils.NetworkUnavailableException e) {
                            //缓存到本地，再清空要重发的包列表
                            ReportCache.getInstance().saveReports(decodePendingString("").intern(), pendingReports);
                            // With no network the queue has just been saved, so clearing it and
                            // returning skips both the remaining attempts and reportStat.
                            pendingReports.clear();
                            LogManager.logDebug(decodePendingString("").intern(), decodePendingString("").intern());
                            return;
                        } catch (HttpUtils.HttpStatusException e) {
                            try {
                                // The status code is parsed from the exception message after a
                                // fixed text is removed; if parsing fails, statusCode keeps its
                                // previous value. An HTTP error status is not retried.
                                statusCode = Integer.parseInt(e.getMessage().replace(decodePendingString("").intern(), ""));
                            } catch (Exception cause) {
                                //状态码无法解析时保留原值
                            }
                            break;
                        } catch (IOException e) {
                            // Other I/O errors get a code from HttpUtils and are retried.
                            reqSize = 0;
                            rspSize = 0;
                            statusCode = HttpUtils.getErrorCodeFromException(e);
                        } catch (Exception e) {
                            // Anything else records -6 and stops retrying.
                            reqSize = 0;
                            rspSize = 0;
                            statusCode = -6;
                            failCount = maxRetryCount;
                        }
                    } while (failCount < maxRetryCount);

                    //数据上报
                    reportStat(decodePendingString("").intern(), netStart, reqSize, rspSize, statusCode, null, false);

                    // Success removes the disk copy. Failure writes the whole queue, including
                    // records read back from disk, so nothing is lost between attempts.
                    if (success) {
                        //上报成功后，删除缓存文件
                        ReportCache.getInstance().deleteReports(decodePendingString("").intern());
                    } else {
                        //上报失败，缓存到本地
                        ReportCache.getInstance().saveReports(decodePendingString("").intern(), pendingReports);
                    }
                    //清理内存缓存
                    pendingReports.clear();
                    // Logs whether the batch was delivered.
                    LogManager.logDebug(decodePendingString("").intern(), decodePendingString("").intern() + success);
                } catch (Exception e) {
                    // An error thrown before the clear leaves pendingReports filled, so those
                    // events are included in the next send.
                    LogManager.logErrorWithThrowable(decodePendingString("").intern(), decodePendingString("").intern(), e);
                }

            }
        });
    }

}
