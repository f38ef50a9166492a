/*
 * Loads particle effects in two phases. getDependencies parses the effect file into a
 * ResourceGroup, parks it in the pending list under the file name, and returns one asset key for
 * each asset the group lists. loadSync later takes that group back out of the list, lets the
 * effect draw its resources, runs any callback modules from the parameters and returns the effect.
 * loadAsync does nothing, so all of the work happens in those two methods, and every access to the
 * shared pending list is synchronized on the list.
 */
package particle;

import app.callback.ActionCallback;

import app.typedkey.AssetStore;
import app.typedkey.LoadParams;
import app.typedkey.TypedKey;

import files.FileRef;

import loaders.AsyncLoader;
import loaders.PathResolver;

import com.badlogic.gdx.utils.Array;
import log.JsonMapper;
import log.ObjectTable;

import com.badlogic.gdx.Gdx;

public class ParticleEffectLoader extends AsyncLoader<ParticleEffect, ParticleEffectLoader.ParticleEffectParameter> {
    /**
     * Each entry pairs an effect file name with its parsed group, and it stays in the list from
     * getDependencies until loadSync removes it.
     */
    protected Array<ObjectTable.Entry<String, ResourceGroup<ParticleEffect>>> pending;

    public ParticleEffectLoader(PathResolver resolver) {
        super(resolver);
        pending = new Array<>();
    }

    @Override
    public Array<TypedKey> getDependencies(String particleEffectFile, FileRef file, ParticleEffectParameter parameter) {
        JsonMapper json = new JsonMapper();
        ResourceGroup<ParticleEffect> esl = json.fromJson(ResourceGroup.class, file);
        Array<ResourceGroup.ResourceEntry> assetDescriptors;
        synchronized (pending) {
            ObjectTable.Entry<String, ResourceGroup<ParticleEffect>> s = new ObjectTable.Entry<>();
            s.key = particleEffectFile;
            s.value = esl;
            pending.add(s);
            assetDescriptors = esl.getAssets();
        }
        Array<TypedKey> nesting = new Array<>();
        for (ResourceGroup.ResourceEntry descriptor : assetDescriptors) {
            // A path that doesn't resolve is rebuilt as a sibling of the effect file, using only
            // its last name part. For example, a missing "textures/spark.png" listed in
            // "effects/fire.p" becomes "effects/spark.png".
            boolean absolute = resolve(descriptor.filename).exists();
            if (!absolute) {
                descriptor.filename = file.parent().child(Gdx.files.internal(descriptor.filename).name()).path();
            }

            //If this is a particle effect, we create with this loader
            if (descriptor.type == ParticleEffect.class) {
                // A nested effect's key carries this load's parameter, so it gets the same
                // modules.
                nesting.add(new TypedKey(descriptor.filename, descriptor.type, parameter));
            } else {
                nesting.add(new TypedKey(descriptor.filename, descriptor.type));
            }
        }

        return nesting;
    }

    @Override
    public void loadAsync(AssetStore manager, String fileName, FileRef file, ParticleEffectParameter parameter) {
    }

    @Override
    public ParticleEffect loadSync(AssetStore manager, String fileName, FileRef file, ParticleEffectParameter parameter) {
        // getDependencies must already have run for the same fileName. If no entry matches,
        // resources stays null and the dereference below throws.
        ResourceGroup<ParticleEffect> resources = null;
        synchronized (pending) {
            int n = pending.size;
            for (int i = 0; i < n; i++) {
                ObjectTable.Entry<String, ResourceGroup<ParticleEffect>> entry = pending.get(i);
                if (entry.key.equals(fileName)) {
                    resources = entry.value;
                    // Only the first matching entry is removed, so two loads of one file each use
                    // up their own entry.
                    pending.removeIndex(i);
                    break;
                }
            }
        }

        resources.resource.draw(manager, resources);

        if (parameter != null) {
            if (parameter.modules != null) {
                for (ActionCallback<?> module : parameter.modules) {
                    // Every module receives the store and the group before the renderers are
                    // checked.
                    module.onResult(manager, resources);
                }
                // Reached only with a modules list, which checkRenderers walks for each channel.
                resources.resource.checkRenderers(parameter.modules);
            }
        }
        return resources.resource;
    }

    public static class ParticleEffectParameter extends LoadParams<ParticleEffect> {
        /**
         * When this is null, no callbacks run and no renderer check happens.
         */
        Array<ActionCallback<?>> modules;

    }
}
