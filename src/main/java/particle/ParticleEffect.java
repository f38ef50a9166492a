/*
 * Keeps an ordered list of channels and passes draw and dispose on to each channel in list order.
 * checkRenderers checks every channel's renderer against a list of callback modules.
 */
package particle;

import app.callback.ActionCallback;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

public class ParticleEffect implements Disposable {
    private Array<ParticleChannel> channels = new Array<>(true, 3, ParticleChannel.class);

    public void draw(AssetManager manager, ResourceGroup resources) {
        for (ParticleChannel channel : channels) {
            channel.draw(manager, resources);
        }
    }

    /**
     * For each channel, the renderer is asked about the modules in list order until one is
     * reported compatible. Every channel needs a renderer here.
     */
    public  void checkRenderers(Array<ActionCallback<?>> modules) {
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
        // The count is read once, and disposed channels stay in the array.
        int n = channels.size;
        for (int i = 0; i < n; i++) {
            ParticleChannel channel = channels.get(i);
            channel.dispose();
        }
    }
}
