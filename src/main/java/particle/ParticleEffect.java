package particle;

import app.callback.ActionCallback;

import app.typedkey.AssetStore;

import log.BallList;
import log.Releasable;

public class ParticleEffect implements Releasable {
    private BallList<ParticleChannel> channels = new BallList<>(true, 3, ParticleChannel.class);

    /**
     * Channels are drawn in list order.
     */
    public void draw(AssetStore manager, ResourceGroup resources) {
        for (ParticleChannel channel : channels) {
            channel.draw(manager, resources);
        }
    }

    public  void checkRenderers(BallList<ActionCallback<?>> modules) {
        for (ParticleChannel channel : channels) {
            for (ActionCallback<?> module : modules) {
                if (channel.renderer.isCompatible(module)) {
                    break;
                }
            }
        }
    }

    @Override
    public void dispose() {
        // The size is read once, so the list must not change while disposing.
        int n = channels.size;
        for (int i = 0; i < n; i++) {
            ParticleChannel channel = channels.get(i);
            channel.dispose();
        }
    }
}
