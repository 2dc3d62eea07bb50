/*
 * Builds and sends one multipart/form-data POST by hand over HttpURLConnection. The body holds
 * text parts from the headers map, then one part per entry in params, then the closing boundary.
 * It returns only the first line of the response body, or null when an IOException occurs.
 */
package app.live;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import app.log.Logger;

public class MultipartUploader {

    public static String upload(String url, Map<String, String> headers, Map<String, File> params) {
        try {
            // A random UUID serves as the boundary, so it is unlikely to appear inside the file
            // bytes.
            String boundary = UUID.randomUUID().toString();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(5 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            StringBuilder sb = new StringBuilder();

            // Each map entry becomes its own text part, not an HTTP header. headers is iterated
            // without a null check, so it must be non-null.
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append("--");
                sb.append(boundary);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                sb.append("Content-Type: text/plain; charset=" + "UTF-8" + "\r\n");
                sb.append("Content-Transfer-Encoding: 8bit" + "\r\n");
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }


            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // The finally block closes the stream and disconnects on both the return path and an
            // exception.
            try {
            Logger.print(sb.toString());
            dos.write(sb.toString().getBytes());

            if (params != null) {
                for (Map.Entry<String, File> file : params.entrySet()) {
                    StringBuilder sbFile = new StringBuilder();
                    sbFile.append("--");
                    sbFile.append(boundary);
                    sbFile.append("\r\n");
                    // Every file part uses the form field name "file", and the map key sets only
                    // the filename, so several entries share one field name.
                    sbFile.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getKey() + "\"" + "\r\n");
                    sbFile.append("Content-Type: image/jpg" + "\r\n");
                    sbFile.append("\r\n");
                    dos.write(sbFile.toString().getBytes());
                    Logger.print(sbFile.toString());

                    InputStream is = new FileInputStream(file.getValue());
                    try {
                        byte[] bytes = new byte[1024];
                        int len;
                        while ((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // The CRLF after the bytes ends the part before the next boundary line.
                    dos.write("\r\n".getBytes());
                }
            }

            // The trailing "--" after the boundary marks the end of the body, telling the server
            // no further parts follow.
            String end = "--" + boundary + "--\r\n";
            dos.write(end.getBytes());
            dos.flush();

            InputStream is = conn.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            // Only one line is read, so any later lines of a multi-line body are dropped.
            String msg = br.readLine();

            return msg;
            } finally {
                dos.close();
                conn.disconnect();
            }

        } catch (IOException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
        return null;
    }

}
