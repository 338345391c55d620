package com.alrato.adapter;

import com.selberix.aclog.AcLog;
import com.selberix.aclog.IAcLogReportListener;
import com.selberix.log.NGLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends HTTP requests to the endpoint held in URL and reports the outcome to an
 * IAcLogReportListener, which may be null. postRequest, which UploadTask calls, writes a JSON
 * body, reads the reply on HTTP 200, and counts the upload as successful only when the reply JSON
 * has success set to true. getRequest fetches and discards the body. Both use a 5000 ms connect
 * timeout and an 8000 ms read timeout, and disconnect in finally.
 */
public class HttpComponent {


    private static final String TAG = HttpComponent.class.getName();
    private static final NGLog logger = NGLog.createNGLog(AcLog.class.getName());


    /**
     * Public and not final, so both requests use whatever value it holds at call time.
     */
    public static String URL = "https://sdk.logsvc.example/sdk/log/upload";

    //get
    public static void getRequest(IAcLogReportListener listener){



        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(URL);
            //获取网络连接对象
            urlConnection = (HttpURLConnection) url.openConnection();

            //设置请求方式
            urlConnection.setRequestMethod("GET");

            //设置连接超时时间毫秒
            urlConnection.setConnectTimeout(5000);
            //设置读取超时时间毫秒
            urlConnection.setReadTimeout(8000);

            //获取服务端返回码
            int code = urlConnection.getResponseCode();
            // A non-200 code is only logged here. For codes of 400 and above, getInputStream
            // throws IOException, which the catch passes to the listener.
            if(code != HttpURLConnection.HTTP_OK){
                logger.e(TAG,"请求失败");
            }
            //获取服务端返回数据,获取的输入流，因为是读取服务端的数据
            InputStream in = urlConnection.getInputStream();

            //对获取到的输入流进行读取
            BufferedInputStream bin = new BufferedInputStream(in);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = -1;
            while ((len = bin.read(bytes))!=-1){
                bout.write(bytes,0,len);
            }

            bin.close();
            in.close();

            // Success is reported whenever the body could be read, whatever it contains.
            if (listener!=null){
                listener.onUploadSuccess();
            }
        } catch (MalformedURLException e) {
            if (listener!=null){
                listener.onUploadFailed(e);
            }
        } catch (IOException e) {
            if (listener!=null){
                listener.onUploadFailed(e);
            }
        }finally {
            //释放网络
            if (urlConnection!=null){
                urlConnection.disconnect();
            }
        }
    }





    //post
    public static void postRequest(String parameter,IAcLogReportListener listener){
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(URL);
            //获取网络连接对象
            urlConnection = (HttpURLConnection) url.openConnection();

            //设置请求方式
            urlConnection.setRequestMethod("POST");
            //设置请求协议类型
            urlConnection.setRequestProperty("Content-Type","application/json; charset=UTF-8");

            //设置连接超时时间毫秒
            urlConnection.setConnectTimeout(5000);
            //设置读取超时时间毫秒
            urlConnection.setReadTimeout(8000);

            //设置是否支持读取服务端返回数据
            urlConnection.setDoInput(true);
            //设置是否支持发送携带数据数据
            urlConnection.setDoOutput(true);

            //向服务器写入数据
            OutputStream out = urlConnection.getOutputStream();
            BufferedOutputStream bout = new BufferedOutputStream(out);
            // getBytes uses the platform default charset, which on Android is UTF-8, matching the
            // declared Content-Type.
            bout.write(parameter.getBytes());
            //刷新缓冲区
            bout.flush();
            // The body must be complete before getResponseCode, which waits for the server's
            // reply.
            bout.close();
            out.close();


            //获取服务端返回码
            int code = urlConnection.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK){

                //获取服务端返回数据,获取的输入流，因为是读取服务端的数据
                InputStream in = urlConnection.getInputStream();

                //对获取到的输入流进行读取
                BufferedInputStream bin = new BufferedInputStream(in);
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int len = -1;
                while ((len = bin.read(bytes))!=-1){
                    response.write(bytes,0,len);
                }
                in.close();
                bin.close();

                byte[] data = response.toByteArray();
                String s = new String(data);
                logger.e(s);

                // A reply of {"success":true} calls onUploadSuccess. {"success":false}, a missing
                // field or a non-boolean value makes optBoolean false and reports "验证失败". A reply
                // that is not JSON throws and lands in the catch.
                JSONObject jsonObject = new JSONObject(s);
                if(jsonObject.optBoolean("success") && listener!=null){
                    listener.onUploadSuccess();
                }else {
                    logger.e("验证失败");
                    if (listener!=null){
                        listener.onUploadFailed(new Exception("验证失败"));
                    }
                }

            }else {
                logger.e("请求失败");
                if (listener!=null){
                    // The failure message carries the status, for example "请求失败 500".
                    listener.onUploadFailed(new Exception("请求失败 " + code));
                }
            }
        } catch (Exception e) {
            if (listener!=null){
                listener.onUploadFailed(e);
            }
        }finally {
            //释放网络
            if(urlConnection!=null){
                // Releases the connection on every path, including after an exception.
                urlConnection.disconnect();
            }

        }
    }
}
