/*
 * Wraps an HttpURLConnection to turn a failed response into a message and to disconnect on close.
 * readErrorMessage returns null for a 2xx status and otherwise joins the URL, status code and
 * error body into text. Being Closeable, it fits try-with-resources, where close disconnects the
 * connection.
 */
package app.http;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import com.airbnb.lottie.utils.Logger;

public final class HttpResponseReader implements Closeable {

    public final HttpURLConnection connection;

    public HttpResponseReader(HttpURLConnection httpURLConnection) {
        super();
        this.connection = httpURLConnection;
    }

    @Override
    public final void close() {
        this.connection.disconnect();
    }

    // Returns null for a 2xx response, otherwise a message with the status code and the error body.
    public final String readErrorMessage() {
        // e.g. status 204 gives 204 / 100 = 2 and returns null, while 304 gives 3; if reading the
        // status throws here, the method still goes on to build a message.
        try {
            if (connection.getResponseCode() / 100 == 2) {
                return null;
            }
        } catch (IOException iOException) {
        }
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // The status code is read again here; if that throws, the catch below returns the
            // exception's message instead.
            stringBuilder.append("Unable to fetch ").append(connection.getURL()).append(". Failed with ").append(connection.getResponseCode()).append("\n");
            InputStream errorStream = connection.getErrorStream();
            // With no error body the message is just the first line, ending in a newline.
            if (errorStream == null) {
                return stringBuilder.toString();
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
            StringBuilder errorBody = new StringBuilder();
            try {
                // Each body line is re-joined with '\n', so a body without a trailing newline
                // gains one.
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    errorBody.append(line);
                    errorBody.append('\n');
                }
            } finally {
                // The reader is closed whether or not reading fails, and failures from close are
                // ignored.
                try {
                    bufferedReader.close();
                } catch (Exception exception) {
                }
            }
            return stringBuilder.append(errorBody.toString()).toString();
        } catch (IOException iOException) {
            // Any IOException is logged and its message returned, which may be null.
            Logger.error("get error failed ", iOException);
            return iOException.getMessage();
        }
    }
}
