// Stand-in for the Bugtags SDK's HTTP instrumentation: runs the request as given, on the client given.
package io.bugtags.agent.instrumentation;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

public class HttpInstrumentation {
    public static <T> T execute(HttpClient client, HttpUriRequest request, ResponseHandler<? extends T> handler)
            throws IOException {
        return client.execute(request, handler);
    }
}
