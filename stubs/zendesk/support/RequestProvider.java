// Stand-in for the Zendesk Support SDK's request provider: the requests sent from this process,
// kept in memory. A request counts as an update until the request list has been shown.
package zendesk.support;

import java.util.ArrayList;
import java.util.List;

import com.zendesk.service.ZendeskCallback;

public class RequestProvider {
    private final List<Request> requests = new ArrayList<>();

    public void createRequest(CreateRequest createRequest, ZendeskCallback<Request> callback) {
        Request request = new Request(createRequest);
        requests.add(request);
        callback.onSuccess(request);
    }

    public void getAllRequests(ZendeskCallback<List<Request>> callback) {
        callback.onSuccess(new ArrayList<>(requests));
    }

    public void getUpdatesForDevice(ZendeskCallback<RequestUpdates> callback) {
        int unread = 0;
        for (Request request : requests) {
            if (!request.read) {
                unread++;
            }
        }
        callback.onSuccess(new RequestUpdates(unread));
    }

    /** Called when the request list is shown: every request has been seen. */
    public void markAllRead() {
        for (Request request : requests) {
            request.read = true;
        }
    }
}
