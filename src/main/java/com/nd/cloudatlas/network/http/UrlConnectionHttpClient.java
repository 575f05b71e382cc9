/*
 * Implements HttpClient on top of HttpURLConnection. Each call opens its own connection, applies
 * the same connect and read timeout, sends the request synchronously and returns the body of a
 * successful response as a string. Any response code outside the success range becomes an
 * IOException, and each call disconnects in a finally block. Upload builds a multipart/form-data
 * body by hand from text fields and one file part, all separated by a boundary generated once per
 * class load. Upload and post accept only 200, while get accepts any 2xx code.
 */
package com.nd.cloudatlas.network.http;

import com.nd.cloudatlas.logging.CloudLog;
import com.nd.cloudatlas.runtime.FileUtils2;
import com.nd.cloudatlas.runtime.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * BOUNDARY is static, so every instance and every upload uses the same separator. reqTimeOut is 10
 * * 1000 = 10,000 ms and serves as both the connect and the read timeout.
 */
public class UrlConnectionHttpClient implements HttpClient {

    /**
     * 分割线用uuid
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();

    /**
     * 请求超时时间毫秒
     */
    private int reqTimeOut = 10 * 1000;

    /**
     * 构造参数,返回字符串
     * @return 返回的字符串
     */
    private String buildFormFields(Map<String, String> urlParams) {
        // Each map entry becomes one part: a --BOUNDARY line, three header lines, a blank line,
        // the value, then CRLF. For example, {k=v} yields "--B\r\nContent-Disposition: form-data;
        // name=\"k\"\r\n...\r\n\r\nv\r\n". No closing delimiter is added here, because upload
        // appends the file part and the final --BOUNDARY-- after these fields. An empty map yields
        // an empty string, and a null map throws NullPointerException at entrySet.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            sb.append("--" + BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\""+entry.getKey()+"\"\r\n");
            sb.append("Content-Type: text/plain; charset=utf-8\r\n");
            sb.append("Content-Transfer-Encoding: 8bit\r\n");
            sb.append("\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        return sb.toString();
    }

    /**
     * 上传文件
     * @param filePath 上传文件的文件路径
     * @param urlParams 每个文件携带的参数
     */
    @Override
    public String upload(String path, Map<String, String> urlParams, String filePath) throws IOException {
        InputStream is = null;
        InputStream errorStream = null;
        HttpURLConnection conn = null;
        DataOutputStream dis = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setRequestMethod("POST");
            conn.setReadTimeout(reqTimeOut);
            conn.setConnectTimeout(reqTimeOut);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            //头部信息
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
            //分段上传文件
            dis = new DataOutputStream(conn.getOutputStream());
            // The form fields are encoded as UTF-8 to match the declared charset.
            dis.write(buildFormFields(urlParams).getBytes("UTF-8"));
            dis.flush();
            // The name is the text after the last '/', so "/sdcard/a/b.jpg" gives "b.jpg". With no
            // '/', lastIndexOf returns -1 and the whole path is used.
            String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
            StringBuilder sb = new StringBuilder();
            sb.append("--");
            sb.append(BOUNDARY);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; "
                + "filename=\"" + fileName + "\"\r\n");
            // Every file part is declared as image/jpg whatever its extension.
            sb.append("Content-Type: image/jpg");
            sb.append("\r\n");
            sb.append("Content-Transfer-Encoding: 8bit");
            sb.append("\r\n");
            sb.append("\r\n");
            // writeBytes writes only the low byte of each char, unlike the form fields above,
            // which go out as UTF-8 bytes.
            dis.writeBytes(sb.toString());
            dis.flush();
            // The file content arrives as one byte array, so the whole file is held in memory
            // while it is sent.
            dis.write(FileUtils2.readBytes(filePath));
            // The CRLF ends the file data, and --BOUNDARY-- with a trailing "--" closes the
            // multipart body.
            dis.writeBytes("\r\n");
            dis.writeBytes("--" + BOUNDARY + "--\r\n");
            dis.flush();
            int responseCode = conn.getResponseCode();
            // getResponseCode completes the request and waits up to the read timeout. Only exactly
            // 200 counts as success, so 201 or 204 also lead to an IOException.
            if (responseCode == 200) {
                is = conn.getInputStream();
                return IoUtils.readString(is);
            } else {
                // The server's error body is read into the IOException message next to the code.
                errorStream = conn.getErrorStream();
                throw new IOException("responseCode:" + responseCode + ",responseMessage:" + IoUtils.readString(errorStream));
            }
        } finally {
            // Any of these may still be null if an earlier step threw, so closing goes through
            // IoUtils.closeQuietly, and disconnect runs only once a connection exists.
            IoUtils.closeQuietly(errorStream);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(dis);
            if(conn != null){
                conn.disconnect();
            }
        }
    }

    @Override
    public String post(String path, Map<String, String> header, String json) throws IOException {
        // The full request body is logged, and this appears only when CloudLog is enabled.
        CloudLog.debug("UrlConnProcessor.post,url:" + path + ",body:" + json);
        InputStream inputStream = null;
        InputStream errorStream = null;
        HttpURLConnection connection = null;
        OutputStream os = null;
        try {
            // The scheme check ignores case. For https the default SSLSocketFactory is set
            // explicitly; any other URL gets a plain HttpURLConnection.
            if (path.toLowerCase().startsWith("https://")) {
                connection = (HttpsURLConnection) new URL(path).openConnection();
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                ((HttpsURLConnection)connection).setSSLSocketFactory(factory);
            } else {
                connection = (HttpURLConnection) new URL(path).openConnection();
            }
            //可写、可读、缓存、提交
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // Both the connect and read timeouts are set.
            connection.setConnectTimeout(reqTimeOut);
            connection.setReadTimeout(reqTimeOut);
            // The map entries become request headers and are not added to the URL. A null or empty
            // map adds none.
            if(header != null && !header.isEmpty()){
                for(Map.Entry<String, String> entry : header.entrySet()){
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            os = connection.getOutputStream();
            // getBytes() encodes with the platform default charset. No Content-Type is set unless
            // the header map supplies one, and a null json throws NullPointerException.
            os.write(json.getBytes());
            os.flush();
            int responseCode = connection.getResponseCode();
            CloudLog.debug("httpPost response,responseCode:" + responseCode);
            // Any code other than 200 is logged through CloudLog.error, which prints even when
            // logging is disabled. It is then thrown as an IOException carrying the code and
            // reason phrase, such as "404,Not Found".
            if(responseCode != 200){
                errorStream = connection.getErrorStream();
                String errorMessage = responseCode + "," + connection.getResponseMessage();
                CloudLog.error("UrlConnProcessor.post,errorMessage:" + errorMessage);
                throw new IOException(errorMessage);
            }
            inputStream = connection.getInputStream();
            return IoUtils.readString(inputStream);
        } finally {
            IoUtils.closeQuietly(errorStream);
            IoUtils.closeQuietly(inputStream);
            IoUtils.closeQuietly(os);
            if(connection != null){
                connection.disconnect();
            }
        }
    }

    @Override
    public String get(String url, Map<String, String> header) throws IOException {
        CloudLog.debug("UrlConnProcessor.get,url:" + url);
        HttpURLConnection connection = null;
        try {
            if (url.toLowerCase().startsWith("https://")) {
                connection = (HttpsURLConnection) new URL(url).openConnection();
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                ((HttpsURLConnection)connection).setSSLSocketFactory(factory);
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setConnectTimeout(reqTimeOut);
            connection.setReadTimeout(reqTimeOut);
            // The map entries become request headers here as well, and a null or empty map adds
            // none.
            if(header != null && !header.isEmpty()){
                for(Map.Entry<String, String> entry : header.entrySet()){
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int responseCode = connection.getResponseCode();
            // Unlike post and upload, any 2xx code counts as success, so 204 passes while 304 or
            // 404 throw.
            if (responseCode < 200 || responseCode >= 300) {
                String errorMessage = responseCode + "," + connection.getResponseMessage();
                CloudLog.error("UrlConnProcessor.get,errorMessage:" + errorMessage);
                throw new IOException(errorMessage);
            }
            InputStream is = connection.getInputStream();
            // The body is copied in 1024-byte chunks into memory. toString then decodes it with
            // the platform default charset.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            // The input stream is closed only on this success path; if reading throws, the finally
            // block only disconnects.
            is.close();
            String response = os.toString();
            // The whole response is logged at debug level.
            CloudLog.debug("UrlConnProcessor.get,response:" + response);
            return response;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
