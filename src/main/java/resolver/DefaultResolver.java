package resolver;

import runner.TaskRunner;

import loading.Resolver;

import asset.ResolvedAsset;

/**
 * 默认的资源解析器.
 */
public class DefaultResolver implements Resolver {
    @Override
    public ResolvedAsset resolve(String fileName) {
        // Lookup is delegated entirely to the shared task runner instance.
        return TaskRunner.instance.find(fileName);
    }
}
