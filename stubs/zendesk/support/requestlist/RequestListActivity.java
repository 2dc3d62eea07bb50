// Stand-in for the Zendesk Support SDK's request list screen: it shows nothing; showing the list
// marks the requests of this process as seen.
package zendesk.support.requestlist;

import android.content.Context;

import zendesk.support.Support;

public class RequestListActivity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder withContactUsButtonVisible(boolean visible) {
            return this;
        }

        public void show(Context context) {
            if (Support.INSTANCE.provider() != null) {
                Support.INSTANCE.provider().requestProvider().markAllRead();
            }
        }
    }
}
