package ad.provider;

public class AdProviderHolder {

    /**
     * get the ad provider
     * @return AdProvider
     */
    public static AdProvider getProvider() {
        // Throws NullPointerException if setProvider has not been called yet.
        return instance.provider;
    }

    /**
     * set the ad provider to holder.
     *
     * @param provider you ad provider.
     * @return AdProvider
     */
    public static AdProvider setProvider(AdProvider provider) {
        // Each call swaps in a fresh holder, replacing any earlier provider.
        instance = new AdProviderHolder();
        instance.provider = provider;
        return instance.provider;
    }

    private static AdProviderHolder instance;

    private AdProvider provider;

    private AdProviderHolder() {
    }
}
