/*
 * Uploads batches of log entries for the log library. upload turns the data into one string and
 * wraps it in JSON with the appKey and an MD5 sign. It then hands an UploadTask to a two-thread
 * pool, and results reach the listener asynchronously. Nothing is sent, and the listener is not
 * called, when the listener is null or no network is connected.
 */
package com.alrato.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.aclog.AcLog;
import com.selberix.aclog.IAcLogReport;
import com.selberix.aclog.IAcLogReportListener;
import com.selberix.log.NGLog;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AcLogReport implements IAcLogReport {
    Context                     context;
    ExecutorService             executor;

    static final NGLog          logger = NGLog.createNGLog(AcLog.class.getName());
    String appKey;
    String appSecret;

    public AcLogReport(Context context,String appKey,String appSecret) {
        this.context = context;
        // Up to two uploads run at once. XDataLog.destroy shuts this pool down.
        executor = Executors.newFixedThreadPool(2);
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    @Override
    public void upload(String dataList,IAcLogReportListener listener) {
        // Null or empty input is dropped without calling the listener.
        if (TextUtils.isEmpty(dataList)) {
            return;
        }
        upload(Collections.singletonList(dataList),listener);
    }

    @Override
    public void upload(Collection dataList, IAcLogReportListener listener) {
        if (listener == null) {
            logger.e("listener is null");
            return;
        }

        if (!NetworkComponent.isNetConnected(context.getApplicationContext())) {
            logger.d("no network =" + dataList);
            return;
        }

        logger.d("upload dataList=" + dataList);
        try {
            // The content is the collection's toString: a list of "a" and "b" gives "[a, b]", and
            // that exact text is what gets signed.
            String content = dataList.toString();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", content);
            jsonObject.put("appKey",appKey);
            // The sign is the MD5 hex of the content followed by the secret; for example, content
            // "[x]" with secret "s" hashes "[x]s".
            jsonObject.put("sign", MD5.getStringMD5(content + appSecret));

            logger.d("upload jsonObject=" + jsonObject.toString());

            executor.execute(new UploadTask(this,jsonObject,listener));
        } catch (Exception e) {
            e.printStackTrace();
            listener.onUploadFailed(e);
        }
    }

}
