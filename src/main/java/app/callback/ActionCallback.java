/*
 * Callback interface receiving an asset manager and the loaded resource group.
 */
package app.callback;

import com.badlogic.gdx.assets.AssetManager;
import particle.ResourceGroup;

public interface ActionCallback<T> {
  void onResult(AssetManager adType, ResourceGroup result);
}
