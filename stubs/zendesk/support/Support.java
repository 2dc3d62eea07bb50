// Stand-in for the Zendesk Support SDK's entry point (the SDK is not served by Maven Central): no
// server is reached; the providers keep the requests and uploads of this process in memory.
package zendesk.support;

public enum Support {
    INSTANCE;

    private ProviderStore providerStore;

    /** Sets the SDK up; provider() stays null until this has run. */
    public void init() {
        if (providerStore == null) {
            providerStore = new ProviderStore();
        }
    }

    public ProviderStore provider() {
        return providerStore;
    }
}
